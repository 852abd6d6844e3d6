/*
 * Builds a typeface from fetched font info through the platform fonts contract, then applies the
 * style; the result is null when no typeface could be built.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract

class TypefaceSupport {

	fun createFromFontInfo(context: Context, fonts: Array<FontsContract.FontInfo>, style: Int): Typeface? {
		return FontsContract.buildTypeface(context, null, fonts)?.let { Typeface.create(it, style) }
	}

	companion object {
		val impl = TypefaceSupport()
	}

}
