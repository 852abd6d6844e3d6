/*
 * Widget-side contracts: TypefaceHelper applies a typeface straight to its TextView, and the
 * interfaces carry menu hover events, state and position changes, and database creation, the last
 * as a lambda-friendly fun interface.
 */
package widget

import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.view.MenuItem
import android.widget.TextView

import menu.MenuEntry
import menu.MenuModel

class TypefaceHelper(val view: TextView) {

	fun applyTypeface(typeface: Typeface) {
		view.typeface = typeface
	}

}

interface HoverCallback {
	fun onItemHoverEnter(item: MenuModel, child: MenuEntry)
	fun onItemHoverExit(item: MenuModel, menuItem: MenuItem?)
}

interface StateListener {
	fun onStateChanged(state: Int)
	fun onPositionSelected(state: Int)
}

fun interface ListenerSource {
	fun onCreate(db: SQLiteDatabase)
}
