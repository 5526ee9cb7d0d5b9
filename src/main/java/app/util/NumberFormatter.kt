/*
 * Formats numeric strings or BigDecimals as plain text rounded half-up, with trailing zeros
 * dropped; zero, empty or unparseable input gives "0".
 */
package app.util

import java.math.BigDecimal
import java.math.RoundingMode

fun formatOrZero(str: String?, scale: Int): String {
    return try {
        if (str.isNullOrEmpty()) {
            "0"
        } else {
            BigDecimal(str).formatDecimal(scale)
        }
    } catch (e: Exception) {
        "0"
    }
}

fun BigDecimal.formatDecimal(scale: Int): String {
    // compareTo treats 0.00 as zero at any scale; for example, 2.504 at scale 2 becomes 2.50, then
    // 2.5.
    return if (this.compareTo(BigDecimal.ZERO) == 0) {
        "0"
    } else {
        this.setScale(scale, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
    }
}
