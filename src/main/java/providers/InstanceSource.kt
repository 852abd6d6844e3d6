/*
 * The shared supplier contract: get returns an instance, which may be null.
 */
package providers

interface InstanceSource {
	fun get(): Any?
}
