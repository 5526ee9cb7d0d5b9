/*
 * Makes a PrintJob from elements and a copy count; fromDocument just forwards to create.
 */
package app.receipt

import app.style.Element
import app.style.PrintJob

fun PrintJob.Companion.create(view: List<Element>, copies: Int) = PrintJob(view, copies)

fun PrintJob.Companion.fromDocument(view: List<Element>, copies: Int) = create(view, copies)
