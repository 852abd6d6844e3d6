/*
 * Appends each scheduled context in call order and keeps duplicates; guard is held for other code
 * to read.
 */
package scheduling

class ContextScheduler(val guard: Any) {

	val scheduled = mutableListOf<String>()

	fun schedule(context: String) {
		scheduled.add(context)
	}

}
