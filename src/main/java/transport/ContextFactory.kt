/*
 * Holds a context and two ClockSource values unchanged, for code that builds on them.
 */
package transport

import android.content.Context

import recycler.ClockSource

class ContextFactory(val context: Context, val wallClock: ClockSource, val monotonicClock: ClockSource)
