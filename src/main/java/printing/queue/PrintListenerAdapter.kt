package printing.queue

import io.reactivex.observers.DisposableObserver

/**
 * Observes a print: onSuccess for each PrintResult emitted, then onComplete or onError. Every
 * callback is empty unless overridden.
 */
open class PrintListenerAdapter : DisposableObserver<PrintResult>() {
    final override fun onNext(t: PrintResult) {
        onSuccess(t)
    }

    open fun onSuccess(t: PrintResult) {}

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
