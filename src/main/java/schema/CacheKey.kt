/*
 * Data class equality by name lets separately built keys find the same map entry.
 */
package schema

data class CacheKey(val name: String)
