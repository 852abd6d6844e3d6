// Stand-in for Firebase Installations: it creates its id once, on this machine.
package com.google.firebase.installations

import java.util.UUID

class FirebaseInstallations {

	var id: String? = null

	companion object {
		fun d(installations: FirebaseInstallations) {
			if (installations.id == null) {
				installations.id = UUID.randomUUID().toString()
			}
		}
	}

}
