/*
 * An AtomicReference whose value property just reads it, plus a factory that builds one.
 */
package flow

import java.util.concurrent.atomic.AtomicReference

class StateCell(initial: Any?) : AtomicReference<Any?>(initial) {
	val value: Any? get() = get()
}

object StateCellFactory {
	fun create(initial: Any?) = StateCell(initial)
}
