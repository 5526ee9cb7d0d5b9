package document

import app.style.Element
import page.LabelSizeSpec

/**
 * The elements of a receipt, in print order, for one paper width.
 */
class Document(val settings: LabelSizeSpec) {
    val elements = mutableListOf<Element>()

    fun add(element: Element) {
        elements.add(element)
    }
}
