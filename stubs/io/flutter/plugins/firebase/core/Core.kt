// Stand-in for the Flutter Firebase core plugin: it completes the sources it is given.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

object FlutterFirebaseCorePlugin {
	fun m(appName: String, source: TaskCompletionSource<Void>) {
		source.setResult(null)
	}
}

object FlutterFirebasePluginRegistry {
	fun b(app: FirebaseApp, source: TaskCompletionSource<Map<String, Any>>) {
		source.setResult(mapOf("name" to app.name))
	}
}
