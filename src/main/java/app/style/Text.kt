/*
 * Text element pairing a content string with the TextFont used to print it.
 */
package app.style

data class Text(val font: TextFont, val content: String) : Element()
