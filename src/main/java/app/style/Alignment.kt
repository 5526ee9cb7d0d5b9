/*
 * Line alignment: LEFT keeps the text as given, and CENTER pads it to the page width.
 */
package app.style

enum class Alignment {
    LEFT,
    CENTER
}
