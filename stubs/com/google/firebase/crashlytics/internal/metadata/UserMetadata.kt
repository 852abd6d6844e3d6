// Stand-in for Crashlytics' user metadata: it keeps the rollouts.
package com.google.firebase.crashlytics.internal.metadata

class UserMetadata {

	var rollouts: List<Any?> = emptyList()

	companion object {
		fun b(metadata: UserMetadata, rollouts: List<Nothing>) {
			metadata.rollouts = rollouts
		}
	}

}
