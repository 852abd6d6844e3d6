/*
 * ItemLayoutManager reads its parent's width, padding and children afresh on each call;
 * ItemLayoutParams adds decoration insets, zero until set, beside the margins; BoundsCallback is
 * the set of start and end queries for children and parent.
 */
package recycler

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

class ClockSource(val kind: Int)

interface BoundsCallback {
	fun getChildAt(i: Int): View?
	fun getParentStart(): Int
	fun getParentEnd(): Int
	fun getChildStart(view: View): Int
	fun getChildEnd(view: View): Int
}

class ItemLayoutManager(val parent: ViewGroup) {

	val width get() = parent.width

	fun getPaddingLeft() = parent.paddingLeft

	fun getPaddingRight() = parent.paddingRight

	fun getChildAt(i: Int): View? = parent.getChildAt(i)

}

class ItemLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
	val decorInsets = Rect()
}
