/*
 * Appends a page-width dashed separator line, in the normal font, to a Document. The two separator
 * texts are built once when the file loads, each with the dash count LabelSizeSpec gives for its
 * paper width.
 */
package printing

import app.style.Text
import app.style.TextFont
import document.Document
import page.LabelSizeSpec
import page.PageSize

private val size80Style = Text(
    TextFont.normal(),
    dashes(LabelSizeSpec.size80().dashCount)
)

private val size58Style = Text(
    TextFont.normal(),
    dashes(LabelSizeSpec.size58().dashCount)
)

fun Document.applyStyle() {
    val ps = settings.pageSize
    val style = styleFor(ps)
    add(style)
}

private fun styleFor(pageSize: PageSize): Text {
    // The when has no else branch, so a new PageSize value will not compile until it is mapped to
    // a style here.
    return when (pageSize) {
        PageSize.SIZE_80 -> size80Style
        PageSize.SIZE_58 -> size58Style
    }
}
