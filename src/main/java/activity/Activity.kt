/*
 * Small holders that outside code drives through companion functions taking the instance first;
 * the activity's private hook is reachable only through its companion, and each call just stores
 * or runs a reference it is given.
 */
package activity

import android.app.Activity
import android.window.OnBackInvokedDispatcher

class HostActivity : Activity() {

	private fun addObserverForBackInvoker(dispatcher: BackDispatcher) {
		dispatcher.invoker = onBackInvokedDispatcher
	}

	companion object {
		fun addObserverForBackInvoker(activity: HostActivity, dispatcher: BackDispatcher) {
			activity.addObserverForBackInvoker(dispatcher)
		}
	}

}

class BackDispatcher {
	var invoker: OnBackInvokedDispatcher? = null
}

class DeferredAction(val action: Runnable) {

	companion object {
		fun perform(deferred: DeferredAction) {
			deferred.action.run()
		}
	}

}

class PendingRunnableExecutor {
	var pendingRunnable: Runnable? = null
}
