/*
 * Writes messages to the Android log under one shared tag, at debug, info or error level.
 */
package logging

import android.util.Log

object DebugLog {
    private const val TAG = "mpos"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
