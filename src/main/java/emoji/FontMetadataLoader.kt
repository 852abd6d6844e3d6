/*
 * Fetches the requested font synchronously through the platform fonts provider and keeps the
 * load's callback; retrieveFontInfo throws on a non-OK status or an empty family, and cleanUp
 * drops the callback under lock.
 */
package emoji

import android.content.Context
import android.provider.FontRequest
import android.provider.FontsContract

import base.LoaderCallback

class FontMetadataLoader(val context: Context, val request: FontRequest) {

	val lock = Any()
	var callback: LoaderCallback? = null

	fun retrieveFontInfo(): FontsContract.FontInfo {
		val result = FontsContract.fetchFonts(context, null, request)
		if (result.statusCode != FontsContract.FontFamilyResult.STATUS_OK) {
			throw RuntimeException("fetchFonts failed (${result.statusCode})")
		}
		// Only the first font of the family is used.
		return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
	}

	fun cleanUp() {
		synchronized(lock) {
			callback = null
		}
	}

}
