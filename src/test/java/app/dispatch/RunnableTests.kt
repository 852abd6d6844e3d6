/*
 * Robolectric tests that run DispatchRunnable and MultiTaskRunnable with a task id and a target,
 * then check through real or stubbed targets that each id reaches the right one. In the font cases
 * a fake provider serves a file, so the whole metadata path runs: fetch, map, parse, callback and
 * clean-up.
 */
package app.dispatch

import activity.BackDispatcher
import activity.DeferredAction
import activity.HostActivity
import activity.PendingRunnableExecutor

import android.app.job.JobParameters
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.database.MatrixCursor
import android.graphics.Typeface
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.FontRequest
import android.widget.TextView

import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation

import base.LoaderCallback

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.installations.FirebaseInstallations

import de.blinkt.openvpn.core.OpenVpnManagementThread

import emoji.FontMetadataLoader

import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.webviewflutter.JavaScriptChannel

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

import metadata.MetadataRepository

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import scheduling.ContextScheduler

import store.LocalEventStore

import widget.TypefaceHelper

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {

	/**
	 * Collects what listeners receive, in arrival order, for the assertions.
	 */
	private val seen = mutableListOf<Any>()

	/**
	 * Calls run directly on the test thread.
	 */
	private fun run(taskId: Int, target: Any?, payload: Any?) = DispatchRunnable(taskId, target, payload).run()

	@Test
	fun appliesTypeface() {
		val view = TextView(RuntimeEnvironment.getApplication())
		// Id 0 is expected to set the payload typeface on the helper's view.
		run(0, TypefaceHelper(view), Typeface.MONOSPACE)
		assertSame(Typeface.MONOSPACE, view.typeface)
	}

	@Test
	fun reportsViolationToPolicyAndLog() {
		val violation = Violation()
		// Id 1 hands the violation to the policy's listener, while id 2 only logs it under the
		// fragment name, so seen holds the violation once.
		run(1, FragmentStrictMode.Policy { seen.add(it) }, violation)
		run(2, "HomeFragment", violation)
		assertEquals(listOf(violation), seen)
		assertTrue(ShadowLog.getLogsForTag("FragmentStrictMode").single().msg.contains("HomeFragment"))
	}

	@Test
	fun handsBackDispatcherToObserver() {
		// setup drives create, start and resume, so the activity is live when id 3 reads its
		// dispatcher.
		val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
		val dispatcher = BackDispatcher()
		run(3, activity, dispatcher)
		assertSame(activity.onBackInvokedDispatcher, dispatcher.invoker)
	}

	@Test
	fun reachesFirebaseAndFlutterTargets() {
		val metadata = UserMetadata()
		val core = TaskCompletionSource<Void>()
		val registry = TaskCompletionSource<Map<String, Any>>()
		val plugin = FlutterFirebaseCrashlyticsPlugin()
		// Ids 4 to 8 each reach one stubbed target: they store the rollouts, complete the core
		// source for app main, give the registry the app's name, log a message and deliver a
		// channel message.
		run(4, metadata, listOf("rollout"))
		run(5, "main", core)
		run(6, FirebaseApp("main"), registry)
		run(7, plugin, "boom")
		run(8, JavaScriptChannel { seen.add(it) }, "hi")
		assertEquals(listOf("rollout"), metadata.rollouts)
		assertTrue(core.task.isComplete)
		assertEquals(mapOf("name" to "main"), registry.task.result)
		assertEquals(listOf("boom"), plugin.messages)
		assertEquals(listOf("hi"), seen)
	}

	@Test
	fun finishesJobWithoutReschedule() {
		// Id 9 must finish the job and ask for no reschedule; the service shadow records both.
		val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
		run(9, service, JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
		assertTrue(shadowOf(service).isJobFinished)
		assertFalse(shadowOf(service).isRescheduleNeeded)
	}

}

@RunWith(RobolectricTestRunner::class)
class MultiTaskRunnableTest {

	/**
	 * Provider for the fonts authority: each query returns one row with id 1 and the current
	 * resultCode, and openFile serves the font file read-only.
	 */
	class FontProvider : ContentProvider() {
		override fun onCreate() = true
		override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
			MatrixCursor(arrayOf("_id", "result_code")).apply { addRow(arrayOf(1, resultCode)) }
		override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY)
		override fun getType(uri: Uri) = null
		override fun insert(uri: Uri, values: ContentValues?) = null
		override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
		override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
	}

	companion object {
		/**
		 * Kept static because Robolectric creates the provider itself, so each load sets these
		 * before the fetch runs.
		 */
		var resultCode = 0
		lateinit var font: File
	}

	// One table of the given tag; as 'meta' it maps 'Emji' to 7, 8, 9.
	private fun font(tag: Int) = ByteBuffer.allocate(59).putInt(0x00010000).putShort(1).putShort(0).putInt(0)
		.putInt(tag).putInt(0).putInt(28).putInt(31)
		.putInt(1).putInt(0).putInt(0).putInt(1).putInt(0x456D6A69).putInt(28).putInt(3).put(byteArrayOf(7, 8, 9)).array()

	private fun load(bytes: ByteArray, code: Int = 0): Any? {
		val context = RuntimeEnvironment.getApplication()
		resultCode = code
		font = File(context.filesDir, "font.ttf").apply { writeBytes(bytes) }
		// The installed package's signature must match the request's certificate list for the
		// fonts contract to accept the provider.
		val signature = Signature(byteArrayOf(1, 2, 3))
		shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "fonts"; signatures = arrayOf(signature) })
		shadowOf(context.packageManager).addOrUpdateProvider(ProviderInfo().apply { authority = "fonts"; packageName = "fonts"; name = "P" })
		Robolectric.setupContentProvider(FontProvider::class.java, "fonts")
		val results = mutableListOf<Any?>()
		val loader = FontMetadataLoader(context, FontRequest("fonts", "fonts", "emoji", listOf(listOf(signature.toByteArray()))))
		loader.callback = object : LoaderCallback() {
			override fun onLoaded(repository: MetadataRepository) { results.add(repository) }
			override fun onFailed(error: Throwable?) { results.add(error) }
		}
		// Id 1 runs the whole load; afterwards the callback must be cleared and exactly one
		// outcome recorded.
		MultiTaskRunnable(loader, 1).run()
		assertNull(loader.callback)
		return results.single()
	}

	@Test
	fun loadsEmojiMetadataFromFontProvider() {
		// readMetadata finds the meta record at 12 and the table at offset 28, then one map at 44
		// whose data starts at 28 + 28 = 56, three bytes up to the buffer's end at 59.
		val repository = load(font(0x6D657461)) as MetadataRepository
		assertNotNull(repository.typeface)
		assertArrayEquals(byteArrayOf(7, 8, 9), ByteArray(repository.metadata.remaining()).also { repository.metadata.get(it) })
	}

	@Test
	fun reportsFontFailures() {
		// A non-zero result code in the provider's row is expected to fail the load with a
		// Throwable whose message carries 3; any other table tag leaves no Emji map, so parsing
		// throws IOException.
		assertEquals("fetchFonts result is not OK. (3)", (load(font(0x6D657461), 3) as Throwable).message)
		assertTrue(load(font(0x6E616D65)) is IOException)
	}

	@Test
	fun runsPendingRunnableOnceAndClearsIt() {
		val executor = PendingRunnableExecutor()
		var runs = 0
		// The first run takes the pending runnable and clears it, so the second run finds nothing:
		// one run in total.
		executor.pendingRunnable = Runnable { runs++ }
		MultiTaskRunnable(executor, 2).run()
		MultiTaskRunnable(executor, 2).run()
		assertEquals(1, runs)
		assertNull(executor.pendingRunnable)
		val failing = Runnable { throw IllegalStateException() }
		executor.pendingRunnable = failing
		// A throwing runnable stays pending, so it is cleared only after it completes.
		assertThrows(IllegalStateException::class.java) { MultiTaskRunnable(executor, 2).run() }
		assertSame(failing, executor.pendingRunnable)
	}

	@Test
	fun reachesEachTarget() {
		var runs = 0
		val installations = FirebaseInstallations()
		val thread = OpenVpnManagementThread()
		val controller = PlatformViewsController()
		for ((taskId, target) in listOf(DeferredAction { runs++ }, installations, thread, controller).withIndex()) {
			// Index i becomes id i + 3, so the deferred action, installations, thread and
			// controller get ids 3 to 6.
			MultiTaskRunnable(target, taskId + 3).run()
		}
		assertEquals(listOf(1, 1, 1), listOf(runs, thread.calls, controller.calls))
		// A non-null id means id 4 reached the installations.
		assertNotNull(installations.id)
	}

	@Test
	fun schedulesEachContextOfTheStore() {
		val scheduler = ContextScheduler(LocalEventStore(listOf("a", "b")))
		// Id 7 schedules each store context through the scheduler, in list order.
		MultiTaskRunnable(scheduler, 7).run()
		assertEquals(listOf("a", "b"), scheduler.scheduled)
	}

}
