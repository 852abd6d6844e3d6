/*
 * Passes database creation straight to the wrapped source and adds no behavior of its own.
 */
package common

import android.database.sqlite.SQLiteDatabase

import widget.ListenerSource

class CallbackWrapper(val source: ListenerSource) {

	fun onCreate(db: SQLiteDatabase) {
		source.onCreate(db)
	}

}
