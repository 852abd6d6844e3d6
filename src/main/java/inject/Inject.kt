/*
 * A ValueProvider that returns the instance it was built with on every call, null included.
 */
package inject

import providers.InstanceSource

interface ValueProvider : InstanceSource

class InstanceHolder(val instance: Any?) : ValueProvider {
	override fun get() = instance
}
