/*
 * Each step is skipped when its target is null.
 */
package hover

import menu.MenuEntry
import menu.MenuModel
import menu.ShowingMenuInfo

/** Closes the menu shown after the hovered one and opens the hovered entry's submenu. */
class MenuHoverTask(val helper: Any, val next: ShowingMenuInfo?, val entry: MenuEntry, val menu: MenuModel, val kind: Int) : Runnable {

	override fun run() {
		next?.menu?.isOpen = false
		// Comes after the close, so a submenu that is also the next shown menu ends up open.
		entry.submenu?.isOpen = true
	}

}
