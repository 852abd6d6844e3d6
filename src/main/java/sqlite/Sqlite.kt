/*
 * Contracts for opening databases: a factory turns a config into an OpenHelper, and a query
 * supplies its SQL and binds its own arguments to a statement program.
 */
package sqlite

import android.content.Context

import common.CallbackWrapper

import sqlitedb.StatementProgram

interface OpenHelper

interface OpenHelperFactory {
	fun create(config: OpenHelperConfig): OpenHelper
}

class OpenHelperConfig(val context: Context, val name: String?, val callback: CallbackWrapper?, val useNoBackupDirectory: Boolean)

interface SqlQuery {
	fun getSql(): String
	fun bindTo(program: StatementProgram)
}
