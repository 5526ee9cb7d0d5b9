/*
 * Pads and aligns strings into fixed-width receipt columns. Widths are measured in columns times
 * fontSize, where a character counts as one or two columns by its code point, and spaces() turns a
 * width gap back into a count of space characters.
 */
package printing

import element.PrintElement

/**
 * Lays out one row: elements without weight keep their own width, the others share
 * the remaining width by weight; the first element is left-aligned, the rest right-aligned.
 */
fun formatRow(elements: List<PrintElement>, fontSize: Int, width: Int): String {
    // Example: width 32, fontSize 1, "Item" weight 1, "x2" weight 0, "9.50" weight 1. totalWeight
    // is 2, widthFixed 2, widthFlex 30, widths [15, 0, 15], giving "Item", 11 spaces, "x2", 11
    // spaces, "9.50".
    val totalWeight = elements.map { it.weight }.sum()
    val widthFixed = elements.filter { it.weight <= 0 }
        .map { it.text.measureScaledWidth(fontSize) }.sum()
    val widthFlex = width - widthFixed
    val widths = elements
        .map { (it.weight.toFloat() / totalWeight * widthFlex).toInt() }
        .toMutableList()
    // Float-to-int truncation loses width; the leftover goes to the first column. With widthFlex
    // 31 the widths above become [16, 0, 15].
    val remain = widthFlex - widths.sum()

    if (widths.size > 0 && remain > 0) {
        widths[0] += remain
    }
    return elements.mapIndexed { index, element ->
        val w = widths[index]
        if (index == 0) {
            padRight(element.text, fontSize, w)
        } else {
            padLeft(element.text, fontSize, w)
        }
    }.joinToString(separator = "")
}

fun spaces(width: Int, fontSize: Int): String {
    // Integer division drops any remainder, and a negative gap gives an empty string. A gap of 5
    // at fontSize 2 gives 2 spaces.
    val repeat = width / fontSize
    return if (repeat > 0) " ".repeat(n = repeat) else ""
}

fun dashes(dashCount: Int): String {
    return if (dashCount > 0) "-".repeat(n = dashCount) else ""
}

fun center(content: String, fontSize: Int, width: Int): String {
    // Only leading spaces are added; the gap is halved and rounds down.
    val gap = (width - content.measureWidth(fontSize)) / 2
    return "${spaces(gap, fontSize)}$content"
}

fun String.measureWidth(fontSize: Int): Int {
    val arr = toCharArray()
    val width = arr.fold(0) { acc, c -> acc + if (isHalfWidth(c)) 1 else 2 }
    return width * fontSize
}

fun String.measureScaledWidth(fontSize: Int): Int {
    val arr = toCharArray()
    val width = arr.fold(0) { acc, c -> acc + if (isHalfWidth(c)) 1 else 2 }
    return width * fontSize
}

// Characters up to U+00FF take one column, all others two.
fun isHalfWidth(c: Char): Boolean = (0xFF00 and c.code) == 0x0000

fun padLeft(content: String, fontSize: Int, width: Int): String {
    val gap = width - content.measureScaledWidth(fontSize)
    return "${spaces(gap, fontSize)}$content"
}

fun alignRight(content: String, size: Int, width: Int): String {
    return padLeft(content, size, width)
}

fun padRight(content: String, fontSize: Int, width: Int): String {
    val gap = width - content.measureScaledWidth(fontSize)
    return "$content${spaces(gap, fontSize)}"
}
