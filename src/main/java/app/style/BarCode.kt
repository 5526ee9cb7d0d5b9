/*
 * Barcode element whose payload string is passed to Code as its content.
 */
package app.style

data class BarCode(val barCode: String) : Code(barCode)
