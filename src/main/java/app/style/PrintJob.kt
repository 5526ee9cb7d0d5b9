/*
 * Serializable print request: ordered elements, copy count defaulting to one, optional options.
 */
package app.style

import java.io.Serializable
import options.PrintOptions

open class PrintJob(
    val tasks: List<Element>,
    val copies: Int = 1,
    val options: PrintOptions? = null
) : Serializable {

    companion object
}
