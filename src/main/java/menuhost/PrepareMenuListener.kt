/*
 * A fun interface, so a lambda can stand in as the listener that prepares a menu.
 */
package menuhost

import menu.MenuModel

fun interface PrepareMenuListener {
	fun onPrepareMenu(menu: MenuModel)
}
