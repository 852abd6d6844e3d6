// Stand-in for AndroidX AppCompat's Toolbar and ActionMenuView: the fields that CompatHelper reads.
package androidx.appcompat.widget

import app.support.CompatHelper

import java.util.concurrent.CopyOnWriteArrayList

import menu.CascadingPopup

import menuhost.PrepareMenuListener

/**
 * A plain class here; AppCompat's Toolbar is a View.
 */
class Toolbar(val menuView: ActionMenuView) {

	val menuHost = MenuHost()

	class MenuHost {
		val menuProviders = CopyOnWriteArrayList<PrepareMenuListener>()
	}

}

class ActionMenuView {

	var presenter: Presenter? = null
	var menuCallback: CompatHelper? = null

	class Presenter(val overflowPopup: CascadingPopup?)

}
