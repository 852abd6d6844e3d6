/*
 * Bundles many unrelated callback and factory interfaces into one class whose behaviour depends on
 * what the constructor stored in delegate. Every method casts delegate to the single type it
 * needs, so only the methods that match the stored object work, and the rest throw
 * ClassCastException. kind records which constructor or variant was used, and get and
 * dispatchPrepareMenu branch on it. State handling is a lock-free compare-and-set loop over a
 * StateCell that starts in the empty state.
 */
package app.support

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.MenuItem
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import common.CallbackWrapper

import compat.CompatSupport

import continuation.TaskContinuation

import errors.UnexpectedStateException

import flow.StateCell
import flow.StateCellFactory

import hover.MenuHoverTask

import inject.InstanceHolder
import inject.ValueProvider

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuModel
import menu.ShowingMenuInfo

import menuhost.PrepareMenuListener

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

import providers.InstanceSource

import recycler.BoundsCallback
import recycler.ClockSource
import recycler.ItemLayoutManager
import recycler.ItemLayoutParams

import schema.CacheKey

import serial.TypeDescriptor

import sqlite.OpenHelper
import sqlite.OpenHelperConfig
import sqlite.OpenHelperFactory
import sqlite.SqlQuery

import sqlitedb.DatabaseOpenHelper
import sqlitedb.StatementProgram

import state.EmptyState
import state.FinalState
import state.IdleState
import state.LoadState
import state.ProgressState

import transport.ContextFactory

import webkit.ProviderFactory

import widget.HoverCallback
import widget.ListenerSource
import widget.StateListener

open class CompatHelper : ValueProvider,
	OpenHelperFactory,
	HoverCallback, StateListener,
	ProviderFactory,
	OnCompleteListener<Any?>,
	BoundsCallback, SqlQuery {

	/**
	 * Set by every constructor. get treats 14 specially, dispatchPrepareMenu treats 11 specially,
	 * and the kind-only constructor uses 16 and 20 to pick the delegate.
	 */
	val kind: Int
	/**
	 * Untyped holder, read through a cast in each method, so the caller must pass an object of the
	 * type the methods they use expect.
	 */
	var delegate: Any? = null

	/**
	 * Leaves delegate null, so any method that casts it to a non-null type fails until it is
	 * assigned.
	 */
	constructor(kind: Int, unused: Boolean) {
		this.kind = kind
	}

	constructor(impl: Any?, kind: Int) {
		this.kind = kind
		delegate = impl
	}

	/**
	 * 16 stores a SparseIntArray, 20 stores a ConcurrentHashMap used by getFromCache, and any
	 * other kind stores a StateCell at EmptyState.DEFAULT, the start value that setState accepts
	 * replacing.
	 */
	constructor(kind: Int) {
		this.kind = kind
		when (kind) {
			16 -> delegate = SparseIntArray()
			20 -> delegate = ConcurrentHashMap<Any, Any>(16)
			else -> delegate = StateCellFactory.create(EmptyState.DEFAULT)
		}
	}

	/**
	 * Always kind 8, with the flag held in an AtomicBoolean.
	 */
	constructor(cacheEnabled: Boolean) {
		kind = 8
		delegate = AtomicBoolean(cacheEnabled)
	}

	/**
	 * Always kind 9, with the source wrapped in a CallbackWrapper.
	 */
	constructor(delegate: ListenerSource) {
		kind = 9
		this.delegate = CallbackWrapper(delegate)
	}

	override fun bindTo(program: StatementProgram) {}

	/**
	 * Outer left edge including decoration and margin. For example, left 100, inset 4 and margin 8
	 * give 88.
	 */
	override fun getChildStart(view: View): Int {
		val params = view.layoutParams as ItemLayoutParams
		return view.left - params.decorInsets.left - params.leftMargin
	}

	/**
	 * Clears every pending callback on the handler (a null token matches all). It then finds the
	 * showing menu whose menu is item and posts a task for the next showing menu, or null when
	 * item is the last one, 200 ms later with item as the token.
	 */
	override fun onItemHoverEnter(item: MenuModel, child: MenuEntry) {
		val handler = delegate as CascadingPopup
		handler.subMenuHandler.removeCallbacksAndMessages(null)
		val list = handler.showingMenus
		val index = list.indexOfFirst { c -> item === (c as ShowingMenuInfo).menu }
		if (index != -1) {
			// Post the hover handling for the menu that follows the hovered one
			val listItem = list.getOrNull(index + 1) as ShowingMenuInfo?
			handler.subMenuHandler.postAtTime(
				MenuHoverTask(this, listItem, child, item, 1),
				item,
				SystemClock.uptimeMillis() + 200
			)
		}
	}

	/**
	 * The raw provider from the factory is wrapped by CompatSupport.createProxy as the boundary
	 * interface. The same pattern is used for the profile store, statics and converter below.
	 */
	override fun createWebView(view: WebView?): WebViewProviderBoundaryInterface {
		return CompatSupport.createProxy(
			WebViewProviderBoundaryInterface::class.java,
			(delegate as WebViewProviderFactoryBoundaryInterface).createWebView(view)
		) as WebViewProviderBoundaryInterface
	}

	/**
	 * Requires a callback, a Context delegate and a non-empty name, and throws
	 * IllegalArgumentException otherwise. The returned helper always uses the no-backup directory.
	 */
	override fun create(config: OpenHelperConfig): OpenHelper {
		val callback: CallbackWrapper = config.callback ?: throw IllegalArgumentException("Must set a callback to create the configuration.")

        val applicationContext: Context = delegate as Context? ?: throw IllegalArgumentException("Must set a non-null context to create the configuration.")

        val databaseName: String? = config.name
        require(!TextUtils.isEmpty(databaseName)) { "Must set a non-null database name to a configuration that uses the no backup directory." }

		val noBackupConfig = OpenHelperConfig(applicationContext, databaseName, callback, true)

		return DatabaseOpenHelper(noBackupConfig.context, noBackupConfig.name, noBackupConfig.callback, noBackupConfig.useNoBackupDirectory)
	}

	override fun getWebViewFeatures(): Array<String> {
		return (delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures
	}

	/**
	 * Left padding of the layout manager. getParentEnd pairs with it as width minus right padding,
	 * so width 1080 and padding 24 give 1056.
	 */
	override fun getParentStart(): Int {
		return (delegate as ItemLayoutManager).getPaddingLeft()
	}

	override fun onStateChanged(state: Int) {}

	/**
	 * Kind 14 builds a ContextFactory from the held Context and two clock sources. Every other
	 * kind returns the package name of the provided Context, and a null name throws
	 * NullPointerException.
	 */
	override fun get(): Any? {
		if (kind == 14) {
			return ContextFactory(
				(delegate as InstanceHolder).instance as Context,
				ClockSource(4),
				ClockSource(3)
			)
		}
		return ((delegate as InstanceSource).get() as Context)
			.packageName ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
	}

	override fun getProfileStore(): ProfileStoreBoundaryInterface {
		return CompatSupport.createProxy(
			ProfileStoreBoundaryInterface::class.java,
			(delegate as WebViewProviderFactoryBoundaryInterface).profileStore
		) as ProfileStoreBoundaryInterface
	}

	override fun getStatics(): StaticsBoundaryInterface {
		return CompatSupport.createProxy(
			StaticsBoundaryInterface::class.java,
			(delegate as WebViewProviderFactoryBoundaryInterface).statics
		) as StaticsBoundaryInterface
	}

	override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
		return CompatSupport.createProxy(
			WebkitToCompatConverterBoundaryInterface::class.java,
			(delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
		) as WebkitToCompatConverterBoundaryInterface
	}

	/**
	 * Removes only the callbacks posted with item as token, so pending hover work for other menus
	 * survives.
	 */
	override fun onItemHoverExit(item: MenuModel, menuItem: MenuItem?) {
		(delegate as CascadingPopup).subMenuHandler.removeCallbacksAndMessages(item)
	}

	override fun getParentEnd(): Int {
		val helper = delegate as ItemLayoutManager
		return helper.width - helper.getPaddingRight()
	}

	override fun getSql(): String {
		return delegate as String
	}

	override fun getChildAt(i: Int): View? {
		return (delegate as ItemLayoutManager).getChildAt(i)
	}

	override fun onPositionSelected(state: Int) {}

	/**
	 * Mirror of getChildStart on the right edge: right 200, inset 4 and margin 8 give 212.
	 */
	override fun getChildEnd(view: View): Int {
		val params = view.layoutParams as ItemLayoutParams
		return view.right + params.decorInsets.right + params.rightMargin
	}

	/**
	 * Two-level lookup, descriptor then key. It returns null when either level is missing and
	 * needs the kind 20 map delegate.
	 */
	fun getFromCache(descriptor: TypeDescriptor, key: CacheKey): Any? {
        val typeToEntry: Map<*, *>? = (delegate as ConcurrentHashMap<*, *>).get(descriptor) as Map<*, *>?

        return typeToEntry?.get(key)
	}

	fun getState(): LoadState {
		val state = delegate as StateCell
		return state.value as LoadState
	}

	/**
	 * An exception wins over cancellation and is wrapped as a failure. Cancellation passes a null
	 * cause, and only a clean completion resumes with the result.
	 */
	override fun onComplete(task: Task<Any?>) {
		val cont = delegate as TaskContinuation
		val ex = task.exception
		if (ex != null) {
			cont.resumeWith(CompatSupport.createFailure(ex))
		} else if (task.isCanceled) {
			cont.cancel(null)
		} else {
			cont.resumeWith(task.result)
		}
	}

	/**
	 * Kind 11 forwards to the ActionMenuView's callback, if any. Otherwise the Toolbar path skips
	 * work while its overflow popup shows and then calls every menu provider.
	 */
	fun dispatchPrepareMenu(menu: MenuModel) {
		if (kind == 11) {
			val actionMenuView = delegate as ActionMenuView
			actionMenuView.menuCallback?.dispatchPrepareMenu(menu)
			return
		} else {
			val toolbar = delegate as Toolbar
			val presenter = toolbar.menuView.presenter
			if (presenter != null) {
				val popup = presenter.overflowPopup
				// Skip while the overflow popup is showing
				if (popup != null && popup.isShowing()) {
					return
				}
			}
			@Suppress("UNCHECKED_CAST")
			val callbacks = toolbar.menuHost.menuProviders as CopyOnWriteArrayList<PrepareMenuListener>
			// A CopyOnWriteArrayList iterator walks a snapshot, so providers added or removed
			// during onPrepareMenu do not change this pass.
			val iterator = callbacks.iterator()
			while (iterator.hasNext()) {
				val next = iterator.next()
				next.onPrepareMenu(menu)
			}
		}
	}

	fun setState(newState: LoadState) {
		val state = delegate as StateCell
		var current: Any?
		var next: LoadState?
		// Idle or empty states are replaced; progress only moves to a higher level; final states are kept
		do {
			// The value is re-read each pass, and compareAndSet fails and retries if another
			// thread changed it in between. For example, Progress level 2 plus a new level 3
			// stores the new state, while a new level 1 writes back the old state unchanged.
			current = state.value
			val oldState = current as LoadState?
			next = oldState
			if (oldState !is IdleState && oldState != EmptyState.DEFAULT) {
				if (oldState !is ProgressState) {
					if (oldState !is FinalState) {
						throw UnexpectedStateException()
					}
				} else if (newState.level > oldState.level) {
					next = newState
				}
			} else {
				next = newState
			}
		} while (!state.compareAndSet(current, next))
	}

	companion object {
		/**
		 * Counts rows when items fill columnCount cells per row. For example, 7 items in 3 columns
		 * close rows after items 3 and 6, and the leftover item adds a third row, so the result is
		 * 3. Zero items give 0.
		 */
		fun countRows(itemCount: Int, columnCount: Int): Int {
			var rowCount = 0
			var cellCount = 0
			for (i in 0 until itemCount) {
				cellCount++
				if (cellCount == columnCount) {
					rowCount++
					cellCount = 0
				} else if (cellCount > columnCount) {
					rowCount++
					cellCount = 1
				}
			}
			// A partly filled last row still counts as a row.
			if (cellCount > 0) {
				rowCount++
			}
			return rowCount
		}
	}
	
}
