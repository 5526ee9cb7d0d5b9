package exceptions

import app.style.PrintJob

/**
 * A print that failed, with the jobs it was printing.
 */
class PrintException(
    private val tasks: List<PrintJob>,
    message: String,
    cause: Throwable?
) : Exception(message, cause) {

    fun failedTasks(): List<PrintJob> = tasks

    fun reason(): String = message ?: ""
}
