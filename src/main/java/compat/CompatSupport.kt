/*
 * Helpers that read emoji metadata out of font bytes, create a reflection proxy for one interface,
 * and wrap an error as a Result failure that TaskContinuation passes through as an error.
 */
package compat

import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder

object CompatSupport {

	private const val META_TAG = 0x6D657461 // 'meta'
	private const val EMOJI_TAG = 0x456D6A69 // 'Emji'

	/** Finds the 'Emji' data map of the font's OpenType 'meta' table and returns its bytes. */
	fun readMetadata(buffer: ByteBuffer): ByteBuffer {
		val font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
		// numTables is an unsigned 16-bit value, so the mask keeps counts above 32767 positive.
		val tableCount = font.getShort(4).toInt() and 0xFFFF
		for (i in 0 until tableCount) {
			// Records follow the 12-byte header at 16 bytes each (tag, checksum, offset, length);
			// only the offset at +8 is read.
			val record = 12 + i * 16
			if (font.getInt(record) != META_TAG) {
				continue
			}
			val meta = font.getInt(record + 8)
			for (j in 0 until font.getInt(meta + 12)) {
				val map = meta + 16 + j * 12
				if (font.getInt(map) == EMOJI_TAG) {
					// Map offsets count from the start of the meta table: a table at 28 with
					// offset 28 and length 3 gives bytes 56 to 58.
					val start = meta + font.getInt(map + 4)
					font.limit(start + font.getInt(map + 8)).position(start)
					return font.slice()
				}
			}
		}
		throw IOException("Cannot read metadata.")
	}

	fun createProxy(type: Class<*>, handler: InvocationHandler): Any {
		return Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler)
	}

	/** The failure that TaskContinuation.resumeWith tells from a plain result. */
	fun createFailure(error: Throwable): Any = Result.failure<Any?>(error)

}
