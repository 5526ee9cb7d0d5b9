/*
 * Open base element holding the string payload shared by BarCode and QrCode.
 */
package app.style

open class Code(val code: String) : Element()
