package document

import android.content.Context
import app.style.Element
import app.style.TextFont
import page.LabelSizeSpec

/**
 * Receiver of the receipt builders' blocks: holds the document, the font of lines that name none,
 * and the string helpers the blocks use.
 */
class DocumentBuilder(val context: Context, val settings: LabelSizeSpec) {
    val document = Document(settings)

    /**
     * The font of lines that name none; a group or marker sets it for the lines inside.
     */
    var font: TextFont = TextFont.normal()

    fun getString(key: Int): String = context.getString(key)

    fun string(key: Int) = getString(key)

    fun resource(key: Int) = getString(key)

    fun label(key: Int) = getString(key)

    fun text(key: Int) = getString(key)

    /**
     * A label and its value on one line.
     */
    fun pair(label: String, value: String) = "$label：$value"

    fun labeled(label: String, value: String) = pair(label, value)

    fun labelled(label: String, value: String) = pair(label, value)

    @JvmName("labelledInfix")
    infix fun String.labelled(value: String) = pair(this, value)

    fun labelValue(label: String, value: String) = pair(label, value)

    fun keyValue(key: String, value: String) = pair(key, value)

    fun build(): List<Element> = document.elements

    fun content() = build()

    fun render() = build()

    val pages: List<Element>
        get() = build()

    companion object {
        fun create(context: Context, labelSizeSpec: LabelSizeSpec, block: DocumentBuilder.() -> Unit) =
            DocumentBuilder(context, labelSizeSpec).apply(block)

        fun build(context: Context, labelSizeSpec: LabelSizeSpec, block: DocumentBuilder.() -> Unit) =
            create(context, labelSizeSpec, block)
    }
}
