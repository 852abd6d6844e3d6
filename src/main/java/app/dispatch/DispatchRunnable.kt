/*
 * Runs one of nine fixed calls chosen by taskId, casting the stored target and payload to the
 * types that call takes. The constructor caller must therefore pair each id with arguments of
 * matching types. Nothing happens until run(), so an instance can be built now and run later.
 */
package app.dispatch

import activity.BackDispatcher
import activity.HostActivity

import android.app.job.JobParameters
import android.graphics.Typeface

import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.metadata.UserMetadata

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.webviewflutter.JavaScriptChannel

import widget.TypefaceHelper

class DispatchRunnable(val taskId: Int, val target: Any?, val payload: Any?) : Runnable {
	
	@Suppress("UNCHECKED_CAST")
	override fun run() {
		// Ids 0 through 8 each select a call. Every other id, negative ones included, falls to the
		// last branch, which ends a scheduler job without asking for a reschedule. A target or
		// payload of the wrong type throws ClassCastException here, not at construction.
		when (taskId) {
			0 -> (target as TypefaceHelper).applyTypeface(payload as Typeface)
			1 -> FragmentStrictMode.b(target as FragmentStrictMode.Policy, payload as Violation)
			2 -> FragmentStrictMode.a(target as String, payload as Violation)
			3 -> HostActivity.addObserverForBackInvoker(target as HostActivity, payload as BackDispatcher)
			4 -> UserMetadata.b(target as UserMetadata, payload as List<Nothing>)
			5 -> FlutterFirebaseCorePlugin.m(target as String, payload as TaskCompletionSource<Void>)
			6 -> FlutterFirebasePluginRegistry.b(target as FirebaseApp, payload as TaskCompletionSource<Map<String, Any>>)
			7 -> FlutterFirebaseCrashlyticsPlugin.n(target as FlutterFirebaseCrashlyticsPlugin, payload as String)
			8 -> JavaScriptChannel.a(target as JavaScriptChannel, payload as String)
			else -> (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
		}
	}
	
}
