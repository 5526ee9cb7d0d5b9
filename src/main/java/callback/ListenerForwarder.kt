/*
 * Relays each accepted value to whatever Consumer was last set, throwing NullPointerException when
 * none is.
 */
package callback

import androidx.core.util.Consumer

class ListenerForwarder<T> : Consumer<T> {
    private var listener: Consumer<T>? = null

    fun setListener(listener: Consumer<T>?) {
        this.listener = listener
    }

    override fun accept(value: T) {
        listener?.accept(value) ?: throw NullPointerException("Listener is not set.")
    }
}
