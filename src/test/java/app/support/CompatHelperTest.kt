/*
 * Robolectric tests that pin down CompatHelper, whose role follows the target it wraps and a kind
 * number. Each test builds a real or stubbed target, calls the one role that target selects and
 * checks the outcome, including delays, rejected inputs and ignored state changes.
 */
package app.support

import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.tasks.Task

import common.CallbackWrapper

import compat.CompatSupport

import continuation.TaskContinuation

import errors.UnexpectedStateException

import inject.InstanceHolder

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

import menu.*

import menuhost.PrepareMenuListener

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import recycler.ItemLayoutManager
import recycler.ItemLayoutParams

import schema.CacheKey

import serial.TypeDescriptor

import sqlite.OpenHelperConfig

import state.*

import transport.ContextFactory

@RunWith(RobolectricTestRunner::class)
class CompatHelperTest {

	private val context = RuntimeEnvironment.getApplication()
	private val seen = mutableListOf<Any?>()

	@Test
	fun providesContextFactoryOrPackageName() {
		// Kind 14 wraps the held context in a ContextFactory; kind 1 gives the context's package
		// name.
		assertSame(context, (CompatHelper(InstanceHolder(context), 14).get() as ContextFactory).context)
		assertEquals(context.packageName, CompatHelper(InstanceHolder(context), 1).get())
	}

	@Test
	fun createsDatabaseInNoBackupDirectory() {
		val callback = CallbackWrapper { seen.add(it) }
		val config = OpenHelperConfig(context, "events.db", callback, false)
		// Opening the writable database creates the file, which calls onCreate once and so passes
		// that database to the callback.
		val db = (CompatHelper(context, 0).create(config) as SQLiteOpenHelper).writableDatabase
		assertEquals(File(context.noBackupFilesDir, "events.db").path, db.path)
		assertEquals(listOf(db), seen)
		// A null context, a null callback and an empty name are each rejected with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException::class.java) { CompatHelper(null, 0).create(config) }
		for (bad in listOf(OpenHelperConfig(context, "a", null, false), OpenHelperConfig(context, "", callback, false))) {
			assertThrows(IllegalArgumentException::class.java) { CompatHelper(context, 0).create(bad) }
		}
	}

	@Test
	fun hoverOpensSubmenuAfterDelayUnlessItExits() {
		val hovered = MenuModel()
		val next = MenuModel().apply { isOpen = true }
		val popup = CascadingPopup().apply { showingMenus += listOf(ShowingMenuInfo(hovered), ShowingMenuInfo(next)) }
		val helper = CompatHelper(popup, 0)
		val submenus = List(3) { MenuModel() }
		val looper = shadowOf(Looper.getMainLooper())
		// Entering schedules the submenu 200 ms later: at 199 ms it is still shut, and at 200 ms
		// it opens while the next shown menu closes.
		helper.onItemHoverEnter(hovered, MenuEntry(submenus[0]))
		looper.idleFor(Duration.ofMillis(199))
		assertFalse(submenus[0].isOpen)
		looper.idleFor(Duration.ofMillis(1))
		assertTrue(submenus[0].isOpen && !next.isOpen)
		helper.onItemHoverEnter(hovered, MenuEntry(submenus[1]))
		// Exiting before the delay cancels the pending open, and hovering a menu the popup does
		// not show schedules nothing, so after a full second neither submenu has opened.
		helper.onItemHoverExit(hovered, null)
		helper.onItemHoverEnter(MenuModel(), MenuEntry(submenus[2]))
		looper.idleFor(Duration.ofSeconds(1))
		assertFalse(submenus[1].isOpen || submenus[2].isOpen)
	}

	@Test
	fun proxiesReachProviderHandlers() {
		// Each handler answers with the name of the method that gave it.
		val provider = CompatSupport.createProxy(WebViewProviderFactoryBoundaryInterface::class.java) { _, method, _ ->
			if (method.name == "getSupportedFeatures") arrayOf("PROFILE") else InvocationHandler { _, _, _ -> method.name }
		}
		val helper = CompatHelper(provider, 0)
		val proxies = listOf(helper.createWebView(null), helper.getProfileStore(), helper.getStatics(), helper.getWebkitToCompatConverter())
		// Proxies send toString to their handler, so each one prints the name of the factory
		// method that produced its handler.
		assertEquals("[createWebView, getProfileStore, getStatics, getWebkitToCompatConverter]", proxies.toString())
		assertEquals(listOf("PROFILE"), helper.getWebViewFeatures().toList())
	}

	@Test
	fun completionReachesContinuation() {
		val helper = CompatHelper(TaskContinuation(Continuation(EmptyCoroutineContext) { seen.add(it) }), 0)
		val error = IOException()
		// A task result resumes as success, a task exception as a failure with that same error,
		// and a cancelled task as a CancellationException.
		helper.onComplete(Task<Any?>().apply { result = 5 })
		helper.onComplete(Task<Any?>().apply { exception = error })
		helper.onComplete(Task<Any?>().apply { isCanceled = true })
		assertEquals(Result.success(5), seen[0])
		assertSame(error, (seen[1] as Result<*>).exceptionOrNull())
		assertTrue((seen[2] as Result<*>).exceptionOrNull() is CancellationException)
	}

	@Test
	fun measuresChildAndParentBounds() {
		val parent = FrameLayout(context).apply { setPadding(12, 0, 16, 0); right = 400 }
		val child = View(context)
		parent.addView(child)
		child.layoutParams = ItemLayoutParams(0, 0).apply { setMargins(4, 0, 4, 0); decorInsets.set(8, 0, 6, 0) }
		child.left = 100
		child.right = 200
		val helper = CompatHelper(ItemLayoutManager(parent), 0)
		// Child start is 100 - 8 inset - 4 margin = 88 and child end is 200 + 6 + 4 = 210; parent
		// start is the padding of 12 and parent end is 400 - 16 = 384.
		assertEquals(listOf(88, 210, 12, 384), listOf(helper.getChildStart(child), helper.getChildEnd(child), helper.getParentStart(), helper.getParentEnd()))
		assertSame(child, helper.getChildAt(0))
	}

	@Suppress("UNCHECKED_CAST")
	@Test
	fun readsTwoLevelCache() {
		val cache = CompatHelper(20)
		val type = TypeDescriptor("user")
		(cache.delegate as ConcurrentHashMap<Any, Any>)[type] = mapOf(CacheKey("id") to 7)
		assertEquals(listOf(7, null, null), listOf(
			cache.getFromCache(type, CacheKey("id")),
			cache.getFromCache(TypeDescriptor("other"), CacheKey("id")),
			cache.getFromCache(type, CacheKey("name"))
		))
	}

	@Test
	fun stateMovesOnlyForward() {
		val helper = CompatHelper(0)
		val states = listOf(IdleState(), ProgressState(2), ProgressState(1), FinalState(), IdleState())
		for (state in states) {
			helper.setState(state)
			seen.add(helper.getState())
		}
		// A lower level is ignored: ProgressState(1) after ProgressState(2) keeps the 2, and
		// IdleState after FinalState keeps the final state.
		assertEquals(listOf(0, 1, 1, 3, 3).map { states[it] }, seen)
		val other = CompatHelper(0).apply { setState(LoadState(1)) }
		// With a plain LoadState current, a later IdleState throws instead of being ignored.
		assertThrows(UnexpectedStateException::class.java) { other.setState(states[0]) }
	}

	@Test
	fun preparesMenuThroughProvidersUnlessOverflowShows() {
		val actionMenuView = ActionMenuView()
		val toolbar = Toolbar(actionMenuView)
		toolbar.menuHost.menuProviders += List(2) { PrepareMenuListener { seen.add(it) } }
		actionMenuView.menuCallback = CompatHelper(toolbar, 0)
		val menu = MenuModel()
		// The first dispatch goes through the menu view whose callback is the toolbar helper and
		// is expected to reach both providers; once the overflow popup shows the menu, the toolbar
		// helper calls none, so seen holds two entries.
		CompatHelper(actionMenuView, 11).dispatchPrepareMenu(menu)
		actionMenuView.presenter = ActionMenuView.Presenter(CascadingPopup().apply { showingMenus += ShowingMenuInfo(menu) })
		CompatHelper(toolbar, 0).dispatchPrepareMenu(menu)
		assertEquals(listOf(menu, menu), seen)
	}

	@Test
	fun countsRows() {
		// Counting rounds up: 4 over 2 and 3 over 2 both give 2 rows.
		assertEquals(2, CompatHelper.countRows(4, 2))
		assertEquals(2, CompatHelper.countRows(3, 2))
	}

}
