package app.receipt

import app.style.Element2
import app.style.PrintJob

fun PrintJob.Companion.create(view: List<Element2>, copies: Int) = PrintJob(view, copies)

fun PrintJob.Companion.fromDocument(view: List<Element2>, copies: Int) = create(view, copies)
