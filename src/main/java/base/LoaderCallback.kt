/*
 * Subclasses get a load's outcome, a repository on success or a possibly null error on failure;
 * the companion holds shared helpers.
 */
package base

import android.content.Context
import android.net.Uri

import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

import metadata.MetadataRepository

abstract class LoaderCallback {

	abstract fun onLoaded(repository: MetadataRepository)

	abstract fun onFailed(error: Throwable?)

	companion object {
		// android.os.Trace takes at most 127 characters.
		fun traceLabel(label: String): String = label.take(127)

		fun mapFile(context: Context, uri: Uri): ByteBuffer? = try {
			// Null when the resolver gives no descriptor or an IOException occurs; the read-only
			// mapping stays valid after use closes the channel and descriptor.
			context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
				FileInputStream(descriptor.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
			}
		} catch (e: IOException) {
			null
		}
	}

}
