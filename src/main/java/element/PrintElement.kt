package element

/**
 * One cell of a row: its text and its share of the row's width (0 keeps the text's own width).
 */
class PrintElement(val text: String, val weight: Int)
