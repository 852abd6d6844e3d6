// Stand-in for an OpenVPN client's management thread: it counts its calls.
package de.blinkt.openvpn.core

class OpenVpnManagementThread {

	var calls = 0

	companion object {
		fun a(thread: OpenVpnManagementThread) {
			thread.calls++
		}
	}

}
