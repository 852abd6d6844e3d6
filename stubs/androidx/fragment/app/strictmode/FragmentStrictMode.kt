// Stand-in for AndroidX Fragment's strict mode: the called members only.
package androidx.fragment.app.strictmode

import android.util.Log

/**
 * Needs no fragment here, unlike AndroidX's abstract Violation.
 */
open class Violation : RuntimeException()

object FragmentStrictMode {

	class Policy(val listener: (Violation) -> Unit)

	fun b(policy: Policy, violation: Violation) {
		policy.listener(violation)
	}

	fun a(fragmentName: String, violation: Violation) {
		Log.e("FragmentStrictMode", "Policy violation in $fragmentName", violation)
	}

}
