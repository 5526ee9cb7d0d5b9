package converter

import app.style.BarCode
import app.style.Element
import app.style.QrCode
import app.style.Text
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * Turns print elements into ESC/POS commands, one chunk per element: a reset first, then each
 * text line in its font, QR codes and barcodes, and a feed and cut at the end.
 */
class PrintConverter {

    companion object {
        private const val ESC = 0x1B
        private const val GS = 0x1D
        private const val LF = 0x0A
        private val GBK = Charset.forName("GBK")
    }

    fun convert(elements: List<Element>): List<ByteArray> {
        val chunks = mutableListOf(bytes(ESC, '@'.code))
        for (element in elements) {
            when (element) {
                is Text -> chunks.add(text(element))
                is QrCode -> chunks.add(qrCode(element.code))
                is BarCode -> chunks.add(barCode(element.code))
                else -> {}
            }
        }
        // Feed four lines, then a partial cut.
        chunks.add(bytes(ESC, 'd'.code, 4, GS, 'V'.code, 1))
        return chunks
    }

    private fun text(text: Text): ByteArray {
        val out = ByteArrayOutputStream()
        // GS ! takes the width multiple in the high nibble and the height multiple in the low one.
        val size = ((text.font.width - 1).coerceIn(0, 7) shl 4) or (text.font.height - 1).coerceIn(0, 7)
        out.write(bytes(GS, '!'.code, size, ESC, 'E'.code, if (text.font.bold > 0) 1 else 0))
        out.write(text.content.toByteArray(GBK))
        out.write(LF)
        return out.toByteArray()
    }

    private fun qrCode(code: String): ByteArray {
        val data = code.toByteArray(GBK)
        val stored = data.size + 3
        val out = ByteArrayOutputStream()
        // Module size 6, error correction level M, store the data, then print the symbol.
        out.write(bytes(GS, '('.code, 'k'.code, 3, 0, 49, 67, 6))
        out.write(bytes(GS, '('.code, 'k'.code, 3, 0, 49, 69, 49))
        out.write(bytes(GS, '('.code, 'k'.code, stored and 0xFF, stored shr 8, 49, 80, 48))
        out.write(data)
        out.write(bytes(GS, '('.code, 'k'.code, 3, 0, 49, 81, 48, LF))
        return out.toByteArray()
    }

    private fun barCode(code: String): ByteArray {
        // CODE128 in code set B, with the readable text printed below the bars.
        val data = "{B$code".toByteArray(GBK)
        val out = ByteArrayOutputStream()
        out.write(bytes(GS, 'H'.code, 2, GS, 'k'.code, 73, data.size))
        out.write(data)
        out.write(LF)
        return out.toByteArray()
    }

    private fun bytes(vararg values: Int): ByteArray = ByteArray(values.size) { values[it].toByte() }
}
