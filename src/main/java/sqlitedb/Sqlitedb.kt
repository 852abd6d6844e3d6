/*
 * A version-1 SQLiteOpenHelper that hands new-database setup to the optional callback.
 */
package sqlitedb

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import common.CallbackWrapper

import java.io.File

import sqlite.OpenHelper

class DatabaseOpenHelper(context: Context, name: String?, val callback: CallbackWrapper?, useNoBackupDirectory: Boolean) :
	SQLiteOpenHelper(context, if (useNoBackupDirectory && name != null) File(context.noBackupFilesDir, name).path else name, null, 1),
	OpenHelper {

	override fun onCreate(db: SQLiteDatabase) {
		callback?.onCreate(db)
	}

	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

}

interface StatementProgram
