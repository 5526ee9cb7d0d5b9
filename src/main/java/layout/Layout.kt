package layout

import app.style.Alignment
import app.style.Text
import app.style.TextFont
import document.DocumentBuilder
import element.PrintElement
import printing.applyStyle
import printing.center
import printing.formatRow

/**
 * The cells of one row.
 */
class Row {
    val cells = mutableListOf<PrintElement>()
}

/**
 * Adds one line; CENTER centres it on the page for its font width.
 */
fun DocumentBuilder.text(font: TextFont = this.font, align: Alignment = Alignment.LEFT, content: () -> String) {
    val value = content()
    document.add(Text(font, if (align == Alignment.CENTER) center(value, font.width, settings.width) else value))
}

fun DocumentBuilder.line(font: TextFont = this.font, align: Alignment = Alignment.LEFT, content: () -> String) =
    text(font, align, content)

fun DocumentBuilder.label(font: TextFont = this.font, align: Alignment = Alignment.LEFT, content: () -> String) =
    text(font, align, content)

fun DocumentBuilder.alignedText(font: TextFont = this.font, alignment: Alignment = Alignment.LEFT, content: () -> String) =
    text(font, alignment, content)

/**
 * Lays its cells out on one line; a row without cells adds nothing.
 */
fun DocumentBuilder.row(font: TextFont = this.font, block: Row.() -> Unit) {
    val row = Row().apply(block)
    if (row.cells.isNotEmpty()) {
        document.add(Text(font, formatRow(row.cells, font.width, settings.width)))
    }
}

/**
 * A cell shares the row's width by weight; weight 0 keeps the text's own width.
 */
fun Row.cell(weight: Int = 1, content: () -> String) {
    cells.add(PrintElement(content(), weight))
}

/**
 * Lines inside default to font, and the group ends with the page's separator line.
 */
fun DocumentBuilder.group(font: TextFont = TextFont.normal(), block: DocumentBuilder.() -> Unit) {
    withFont(font, block)
    document.applyStyle()
}

/**
 * Prints the title when it is not empty, then the items in font.
 */
fun DocumentBuilder.marker(title: String, font: TextFont = this.font, block: DocumentBuilder.() -> Unit) {
    if (title.isNotEmpty()) {
        text(font) { title }
    }
    withFont(font, block)
}

fun DocumentBuilder.markers(title: String, font: TextFont = this.font, block: DocumentBuilder.() -> Unit) =
    marker(title, font, block)

/**
 * Ends the document: the page's separator line and two feed lines.
 */
fun DocumentBuilder.footer() {
    document.applyStyle()
    text { "" }
    text { "" }
}

fun DocumentBuilder.finishBlocks() = footer()

object FooterBlocks {
    fun footer(builder: DocumentBuilder) = builder.footer()

    fun addFooter(builder: DocumentBuilder) = builder.footer()
}

private fun DocumentBuilder.withFont(font: TextFont, block: DocumentBuilder.() -> Unit) {
    val outer = this.font
    this.font = font
    block()
    this.font = outer
}
