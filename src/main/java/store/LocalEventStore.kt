/*
 * runCritical runs the task on the caller's thread under this store's monitor.
 */
package store

/** The contexts that hold events. */
class LocalEventStore(val contexts: List<String>) {

	fun runCritical(task: Runnable) {
		synchronized(this) {
			task.run()
		}
	}

}
