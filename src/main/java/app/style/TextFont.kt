/*
 * Serializable font setting as width and height multipliers plus a bold flag, with shared presets.
 */
package app.style

import java.io.Serializable

data class TextFont(val width: Int, val height: Int, val bold: Int) : Serializable {

    companion object {
        /**
         * Presets are created once and reused, so normal() returns the same instance on every
         * call.
         */
        private val NORMAL = TextFont(1, 1, 0)
        private val BOLD = TextFont(1, 1, 1)
        private val DOUBLE_HEIGHT = TextFont(1, 2, 0)
        private val DOUBLE_WIDTH = TextFont(2, 1, 0)
        private val DOUBLE_SIZE = TextFont(2, 2, 0)

        fun normal() = NORMAL

        fun bold() = BOLD

        fun doubleHeight() = DOUBLE_HEIGHT

    }
}
