/*
 * A minimal menu model: a popup counts as showing while it lists any shown menu, and its handler
 * posts to the main thread.
 */
package menu

import android.os.Handler
import android.os.Looper

class MenuModel {
	var isOpen = false
}

class MenuEntry(val submenu: MenuModel? = null)

class ShowingMenuInfo(val menu: MenuModel)

class CascadingPopup {

	val subMenuHandler = Handler(Looper.getMainLooper())
	val showingMenus = mutableListOf<ShowingMenuInfo>()

	fun isShowing() = showingMenus.isNotEmpty()

}
