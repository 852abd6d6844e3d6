/*
 * Resumes a coroutine from a task outcome: a Result passes through as is, any other value resumes
 * as success, and cancel fails it with a CancellationException that keeps only the cause's
 * message.
 */
package continuation

import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation

class TaskContinuation(val continuation: Continuation<Any?>) {

	@Suppress("UNCHECKED_CAST")
	fun resumeWith(value: Any?) {
		continuation.resumeWith(if (value is Result<*>) value as Result<Any?> else Result.success(value))
	}

	fun cancel(cause: Throwable?) {
		continuation.resumeWith(Result.failure(CancellationException(cause?.message)))
	}

}
