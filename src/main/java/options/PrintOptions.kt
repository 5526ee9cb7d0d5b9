package options

import java.io.Serializable

/**
 * Options a print job carries; a job without them prints with the printer's defaults.
 */
class PrintOptions : Serializable
