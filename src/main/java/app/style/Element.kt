/*
 * Sealed serializable root type for every element a PrintJob can hold.
 */
package app.style

import java.io.Serializable

sealed class Element : Serializable
