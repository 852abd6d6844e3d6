/*
 * Pairs a typeface with the metadata bytes read for it; both are fixed at construction.
 */
package metadata

import android.graphics.Typeface

import java.nio.ByteBuffer

class MetadataRepository(val typeface: Typeface, val metadata: ByteBuffer)
