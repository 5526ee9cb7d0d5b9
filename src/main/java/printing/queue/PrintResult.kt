/*
 * Holds a print job with its completed-task count, compared by value.
 */
package printing.queue

import app.style.PrintJob

class PrintResult(private val task: PrintJob, private val completedTaskCount: Int) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PrintResult) return false
        if (task != other.task) return false
        return completedTaskCount == other.completedTaskCount
    }

    override fun hashCode(): Int {
        // Combines both fields as hash(task) * 31 + count, consistent with equals.
        return task.hashCode() * 31 + completedTaskCount
    }

    override fun toString(): String {
        return "PrintResult(task=$task, completedTaskCount=$completedTaskCount)"
    }
}
