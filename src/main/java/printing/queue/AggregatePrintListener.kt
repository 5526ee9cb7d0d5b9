package printing.queue

import io.reactivex.exceptions.CompositeException
import logging.DebugLog

/**
 * Merges callbacks from several printers into one outcome for the delegate. Call addPrinter once
 * per printer, and each onError or onComplete marks one printer finished.
 */
class AggregatePrintListener(private val delegate: OrderCallback?=null,
                                    private var errorPending: Boolean = true) : OrderCallback {
    private var unfinishedPrinterCount
            = 0
    /**
     * Computed once so every log line from this aggregate carries the same tag.
     */
    private val identityHash = this.hashCode()

    private val errors = ArrayList<Throwable>()
    private var errorReported = false
    override fun onSuccess(result: PrintResult) {
        delegate?.onSuccess(result)
    }

    fun addPrinter() {
        unfinishedPrinterCount++
        DebugLog.info("@" + identityHash + " add(): unfinishedPrinterCount = "
                + unfinishedPrinterCount)
    }

    override fun onError(throwable: Throwable) {
        errors.add(throwable)
        // An error also counts its printer as finished.
        unfinishedPrinterCount--
        val message: String
        // While errorPending is true, the first error reaches the delegate at once, without
        // waiting for the other printers; otherwise the errors wait for the last printer.
        if (errorPending || (unfinishedPrinterCount == 0 && !errorReported)) {
            delegate?.onError(CompositeException(errors))
            errorPending = false
            errorReported = true
            message = "onError(): @" + hashCode() +
                    " All printers finished with " + errors.size + " error"
        } else {
            // onError() has been already called to notify error to delegate
            message = ("@" + identityHash + " onError(): unfinishedPrinterCount = "
                    + unfinishedPrinterCount)
        }
        DebugLog.info(message)
    }

    override fun onComplete() {
        --unfinishedPrinterCount
        val message: String
        // Only the last printer to finish decides between onComplete and onError. With 2 printers
        // added, the second completion triggers it.
        if (unfinishedPrinterCount == 0) {
            if (errors.isEmpty()) {
                delegate?.onComplete()
                message = ("@" + identityHash +
                        " onComplete(): All printers finished without error")
            } else {
                // An error that onError already reported is not reported again.
                if (!errorReported) delegate?.onError(CompositeException(errors))
                message = ("@" + identityHash + " onComplete(): All printers finished with "
                        + errors.size + " error")
            }
        } else {
            message = ("@" + identityHash + " onComplete(): unfinishedPrinterCount = "
                    + unfinishedPrinterCount)
        }
        DebugLog.info(message)
    }


}
