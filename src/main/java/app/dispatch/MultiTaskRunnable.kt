/*
 * Runs one of several fixed tasks picked by taskId against a single untyped target. The largest
 * branch loads an emoji font: it fetches font info, builds a typeface and metadata repository
 * inside trace sections, reports onLoaded or onFailed to the loader's callback under its lock, and
 * then calls cleanUp. Other branches pass the target to one call or run and clear a pending
 * runnable.
 */
package app.dispatch

import activity.DeferredAction
import activity.PendingRunnableExecutor

import android.os.Trace
import android.provider.FontsContract

import base.LoaderCallback

import com.google.firebase.installations.FirebaseInstallations

import compat.CompatSupport

import de.blinkt.openvpn.core.OpenVpnManagementThread

import emoji.FontMetadataLoader

import io.flutter.plugin.platform.PlatformViewsController

import metadata.MetadataRepository

import scheduling.ContextScheduler

import store.LocalEventStore

import tasks.SectionTask

import typeface.TypefaceSupport

import widget.TypefaceHelper

class MultiTaskRunnable(val target: Any?, val taskId: Int) : Runnable {
	
	override fun run() {
		when (taskId) {
			0 -> target as TypefaceHelper
			1 -> {
				val loader = target as FontMetadataLoader
				// Stops before any font work when no callback is registered.
				synchronized(loader.lock) {
					if (loader.callback == null) {
						return
					}
				}
				// Builds the emoji typeface and metadata, then reports success or failure to the callback
				try {
					val fontResult = loader.retrieveFontInfo()
					val resultCode = fontResult.resultCode
					if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
						synchronized(loader.lock) {}
					}
					// Any code other than OK, the unavailable code included, throws and lands in
					// the catch below, so the callback gets onFailed.
					if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
						throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
					}
					Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
					// Each beginSection is closed in its own finally, so the trace sections stay
					// balanced even when creation throws.
					val repository = try {
						val context = loader.context
						val fonts = arrayOf(fontResult)
						Trace.beginSection(LoaderCallback.traceLabel("TypefaceCompat.createFromFontInfo"))
						val typeface = try {
							TypefaceSupport.impl.createFromFontInfo(context, fonts, 0)
						} finally {
							Trace.endSection()
						}
						val buffer = LoaderCallback.mapFile(loader.context, fontResult.uri)
						// A missing buffer or typeface becomes an exception so it takes the same
						// failure path.
						if (buffer == null || typeface == null) {
							throw RuntimeException("Unable to open file.")
						}
						Trace.beginSection("EmojiCompat.MetadataRepo.create")
						try {
							MetadataRepository(typeface, CompatSupport.readMetadata(buffer))
						} finally {
							Trace.endSection()
						}
					} finally {
						Trace.endSection()
					}
					// The callback is read again under the lock. If it is null by now, nothing is
					// reported, but cleanUp still runs.
					synchronized(loader.lock) {
						loader.callback?.onLoaded(repository)
					}
					loader.cleanUp()
				} catch (e: Throwable) {
					synchronized(loader.lock) {
						loader.callback?.onFailed(e)
					}
					loader.cleanUp()
				}
			}
			2 -> {
				val executor = target as PendingRunnableExecutor
				val pending = executor.pendingRunnable
				if (pending != null) {
					// The field is cleared only after run returns, so a runnable that throws
					// leaves it set.
					pending.run()
					executor.pendingRunnable = null
				}
			}
			3 -> DeferredAction.perform(target as DeferredAction)
			4 -> FirebaseInstallations.d(target as FirebaseInstallations)
			5 -> OpenVpnManagementThread.a(target as OpenVpnManagementThread)
			6 -> PlatformViewsController.b(target as PlatformViewsController)
			else -> {
				// Reached for every taskId outside 0 through 6. The scheduler's guard must be a
				// LocalEventStore or the cast throws.
				val scheduler = target as ContextScheduler
				val guard = scheduler.guard
				val task = SectionTask(scheduler, 16)
				(guard as LocalEventStore).runCritical(task)
			}
		}
	}
	
}
