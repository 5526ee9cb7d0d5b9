package printing.queue

/**
 * The outcome of printing an order: onSuccess for each printed copy, then onComplete, or onError.
 */
interface OrderCallback {
    fun onStart() {}

    fun onSuccess(result: PrintResult)

    fun onError(throwable: Throwable)

    fun onComplete() {}
}
