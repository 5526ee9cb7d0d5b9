package document

import app.style.Element2
import page.LabelSizeSpec

/**
 * The elements of a receipt, in print order, for one paper width.
 */
class Document(val settings: LabelSizeSpec) {
    val elements = mutableListOf<Element2>()

    fun add(element: Element2) {
        elements.add(element)
    }
}
