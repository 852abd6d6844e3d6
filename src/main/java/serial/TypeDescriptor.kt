/*
 * Equal names give equal, equally hashed descriptors, so fresh instances match as map keys.
 */
package serial

data class TypeDescriptor(val name: String)
