// Stand-in for the Flutter Crashlytics plugin: it records the messages it logs.
package io.flutter.plugins.firebase.crashlytics

class FlutterFirebaseCrashlyticsPlugin {

	val messages = mutableListOf<String>()

	companion object {
		fun n(plugin: FlutterFirebaseCrashlyticsPlugin, message: String) {
			plugin.messages.add(message)
		}
	}

}
