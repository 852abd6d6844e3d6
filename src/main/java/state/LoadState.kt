/*
 * States are ranked by level: idle and empty are 0, progress carries its own level, and final is
 * Int.MAX_VALUE.
 */
package state

open class LoadState(val level: Int)

class EmptyState : LoadState(0) {
	companion object {
		val DEFAULT = EmptyState()
	}
}

class IdleState : LoadState(0)

class ProgressState(level: Int) : LoadState(level)

class FinalState : LoadState(Int.MAX_VALUE)
