/*
 * QR code element whose payload string is passed to Code as its content.
 */
package app.style

data class QrCode(val qrCode: String) : Code(qrCode)
