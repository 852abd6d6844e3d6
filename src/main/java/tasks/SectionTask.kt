/*
 * Only kind 16 acts, scheduling the store's contexts in list order; a wrong target type throws
 * ClassCastException.
 */
package tasks

import scheduling.ContextScheduler

import store.LocalEventStore

class SectionTask(val target: Any, val kind: Int) : Runnable {

	override fun run() {
		if (kind == 16) {
			val scheduler = target as ContextScheduler
			(scheduler.guard as LocalEventStore).contexts.forEach(scheduler::schedule)
		}
	}

}
