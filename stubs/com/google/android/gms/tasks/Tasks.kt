// Stand-in for Play services' Tasks API: the called members only.
package com.google.android.gms.tasks

class Task<T> {
	/**
	 * Plain fields here; Play services' Task is abstract.
	 */
	var result: T? = null
	var exception: Exception? = null
	var isCanceled = false
	var isComplete = false
}

class TaskCompletionSource<T> {

	val task = Task<T>()

	fun setResult(result: T?) {
		task.result = result
		task.isComplete = true
	}

}

fun interface OnCompleteListener<T> {
	fun onComplete(task: Task<T>)
}
