/*
 * Builds a printable receiver order receipt from a ReceiverOrderModel and returns it as a
 * PrintJob. The create method describes the whole layout in one DocumentBuilder block, with the
 * label size taken from the page size. The layout runs in this order: a centered header, optional
 * order keys, an item table, then the amount, payments, print time, customer details and a footer.
 * Optional fields are checked for null or empty, and their lines are left out when blank. Several
 * labels and one table column change when the page is SIZE_80.
 */
package app.receipt

import app.style.Alignment
import android.content.Context
import document.DocumentBuilder
import app.style.TextFont
import format.Formatter
import format.formatDate
import layout.cell
import layout.footer
import layout.group
import layout.marker
import layout.row
import layout.text
import model.ReceiverOrderModel
import page.LabelSizeSpec
import page.PageSize
import app.style.PrintJob
import renderer.renderItem
import renderer.renderListItem
import resources.ResourceKeys
import java.util.Date

object ReceiverOrderViewFactory {

    fun create(
        context: Context,
        order: ReceiverOrderModel,
        pageSize: PageSize,
        copies: Int
    ): PrintJob {

        // Uses the application context rather than the caller's context, and converts the page
        // size into the label spec that sizes the whole document.
        val doc = DocumentBuilder.create(
            context.applicationContext,
            LabelSizeSpec.fromPageSize(pageSize)

        ) {

            group {

                text(
                    font = TextFont.bold(),
                    align = Alignment.CENTER
                ) {
                    // falls back to the default header when the order has none
                    if (order.recipeType.isNullOrEmpty()) {
                        getString(ResourceKeys.defaultHeader)
                    } else {
                        // Reached only when isNullOrEmpty returned false, so the non-null
                        // assertion holds.
                        order.recipeType!!
                    }
                }

                // The table name line is printed only when the name is non-empty, so a blank name
                // adds no empty header line.
                if (order.tableName.isNullOrEmpty().not()){
                    text(
                        font = TextFont.bold(),
                        align = Alignment.CENTER
                    ) {
                        order.tableName!!
                    }
                }

            }

            group {

                // Optional order keys (only if present)

                    if (order.tripartiteOrderKey.isNullOrEmpty().not()) {
                        text {
                            labelValue(getString(ResourceKeys.tripartiteOrderKeyLabel), order.tripartiteOrderKey!!)
                        }
                    }

                    if (order.orderKey.isNullOrEmpty().not()) {
                        text {
                            labelValue(getString(ResourceKeys.orderKeyLabel), order.orderKey!!)
                        }
                    }

                    if (order.expressArrTime.isNullOrEmpty().not()) {
                        text(font = TextFont.bold()) {

                            // The raw arrival time is rounded first and then formatted, and that
                            // result becomes the printed value.
                            val time = Formatter.format(Formatter.round(order.expressArrTime))

                            // The label for expressArrTime depends on page width. The value is the
                            // arrival time, printed to the minute.
                            val prefix = if (pageSize == PageSize.SIZE_80){
                                ResourceKeys.expressArrTimeLabelWide
                            }else {
                                ResourceKeys.expressArrTimeLabelNarrow}

                            labelValue(getString(prefix), time)
                        }
                    }

                    if (order.orderRemark.isNullOrEmpty().not()) {
                        text(font = TextFont.bold()) {
                            labelValue(getString(ResourceKeys.orderRemarkLabel), order.orderRemark!!)
                        }
                    }

            }

            group {

                // The header row has three columns on narrow pages and four on SIZE_80 pages. For
                // example, the first column's weight of 2 gives it 2/4 of the width on narrow
                // pages and 2/5 on wide ones.
                row {
                    cell(weight = 2) {
                        val firstColumn = if (pageSize == PageSize.SIZE_80){
                            ResourceKeys.firstColumnWide
                        }else {ResourceKeys.firstColumnNarrow}
                        getString(firstColumn)
                    }
                    cell(weight = 1) { getString(ResourceKeys.secondColumn) }

                    if (pageSize == PageSize.SIZE_80) {
                        cell(weight = 1) { getString(ResourceKeys.wideOnlyColumn) }
                    }

                    cell(weight = 1) { getString(ResourceKeys.lastColumn) }
                }

                // Each element is a map from a heading key to its items. A non-empty key prints as
                // a bold centered heading, and an empty key prints the items with no heading.
                order.receiverOrderFoodLst.forEach { data ->
                    data.forEach { (key, items) ->
                        if (key.isNotEmpty()) {
                            text(font = TextFont.bold(), align = Alignment.CENTER) { key }
                        }

                        marker("") {
                            items.forEach { food ->
                                renderItem(context, pageSize){food}
                            }
                        }
                    }
                }

                // Items in foodList are rendered after all grouped lists, in their own marker
                // block with no heading.
                marker("") {
                    order.foodList.forEach { food ->
                        renderItem(context, pageSize){food}
                    }
                }
            }

            // The amount row is printed only when foodAmount has text, and it uses a larger font
            // than the body.
            if (order.foodAmount.isNullOrEmpty().not()) {
                group {
                    row(TextFont(2, 2, 0)) {
                        cell(1) { getString(ResourceKeys.foodAmountLabel) }
                        cell(1) { order.foodAmount!! }
                    }
                }
            }

            // When payList is empty, the whole payment group is skipped.
            if (order.payList.isNotEmpty()) {
                group(
                    TextFont.normal()
                ) {

                    marker("") {
                        order.payList.forEach { data ->
                            renderListItem { data }
                        }
                    }

                }
            }

            // The print time is the device clock when create runs, not a time taken from the
            // order.
            text {
                labelValue(getString(ResourceKeys.printTimeLabel), formatDate(Date()))
            }

            if (order.customerMobile.isNullOrEmpty().not()) {
                text {
                    labelValue(getString(ResourceKeys.customerMobileLabel), order.customerMobile!!)
                }
            }

            if (order.customerAddress.isNullOrEmpty().not()) {
                text {
                    labelValue(getString(ResourceKeys.customerAddressLabel), order.customerAddress!!)
                }
            }

            // These two text blocks each hold a single space, which adds two near-blank lines
            // before the footer.
            text {
                " "
            }

            text {
                " "
            }

            footer()

        }

        // The built pages and the caller's copy count are passed to PrintJob without any check.
        return PrintJob.create(doc.pages, copies)
    }

}
