// Stand-in for the Flutter WebView plugin's JavaScript channel.
package io.flutter.plugins.webviewflutter

class JavaScriptChannel(val handler: (String) -> Unit) {

	companion object {
		fun a(channel: JavaScriptChannel, message: String) {
			channel.handler(message)
		}
	}

}
