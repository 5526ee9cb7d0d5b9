package app.style

import java.io.Serializable
import options.PrintOptions
import java.util.UUID

open class PrintJob(
    val tasks: List<Element>,
    val copies: Int = 1,
    val options: PrintOptions? = null
) : Serializable {

    val id: String = UUID.randomUUID().toString()

    /**
     * This empty companion lets other files attach PrintJob.Companion extension factories.
     */
    companion object
}
