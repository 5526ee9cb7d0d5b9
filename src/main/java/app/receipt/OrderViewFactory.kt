/*
 * Builds a print job for one order ticket by describing its layout in a DocumentBuilder block and
 * then wrapping the built content with a copy count. The groups are filled in this order: a title
 * and location header, the order type and checkout time, an optional whole-order remark, the food
 * items, and a closing part with checkout staff, print time and footer. The page size picks the
 * fonts and whether department and table share a row. Optional fields that are null or empty are
 * left out.
 */
package app.receipt

import app.style.Alignment
import android.content.Context
import app.style.TextFont
import document.DocumentBuilder
import format.Formatter
import layout.cell
import layout.footer
import layout.group
import layout.marker
import layout.row
import layout.text
import model.MakeModel
import page.LabelSizeSpec
import page.PageSize
import app.style.PrintJob
import renderer.renderFood
import resources.ResourceKeys
import java.util.Date

fun buildOrderView(
    context: Context,
    order: MakeModel,
    pageSize: PageSize,
    copies: Int
): PrintJob {
    val document = DocumentBuilder.create(context.applicationContext, LabelSizeSpec.of(pageSize)) {
        group {
            text(TextFont(2, 2, 0), Alignment.CENTER) {
                // When recipeType is null or empty, the title falls back to the defaultTitle
                // resource label.
                if (order.recipeType.isNullOrEmpty()) label(ResourceKeys.defaultTitle) else order.recipeType!!
            }
            text { "" }

            // On SIZE_80 pages, department and table are cells of one large-font row; on any other
            // size they become separate bold and double-height lines.
            if (pageSize == PageSize.SIZE_80) {
                row(TextFont(2, 2, 0)) {
                    if (!order.department.isNullOrEmpty()) {
                        cell(1) { order.department!! }
                    }
                    if (!order.tableName.isNullOrEmpty()) {
                        cell(1) { label(ResourceKeys.tableLabel) labelled order.tableName!! }
                    }
                }
            } else {
                if (!order.department.isNullOrEmpty()) {
                    text(TextFont.bold()) { order.department!! }
                }
                if (!order.tableName.isNullOrEmpty()) {
                    text(TextFont.doubleHeight()) {
                        label(ResourceKeys.tableLabel) labelled order.tableName!!
                    }
                }
            }
        }

        group {
            if (!order.orderType.isNullOrEmpty()) {
                text { label(ResourceKeys.orderTypeLabel) labelled order.orderType!! }
            }
            if (!order.checkOutTime.isNullOrEmpty()) {
                // checkOutTime is parsed and then reformatted, so the printed time follows the
                // formatter's layout rather than the raw string.
                text { label(ResourceKeys.orderTimeLabel) labelled Formatter.formatDateTime(Formatter.parseDate(order.checkOutTime)) }
            }
        }

        if (!order.allFoodRemark.isNullOrEmpty()) {
            group {
                text(TextFont(2, 2, 0)) { label(ResourceKeys.remarkLabel) labelled order.allFoodRemark!! }
            }
        }

        group {
            // Foods sit inside a marker with an empty label, using TextFont(2, 2, 0) on SIZE_80
            // and double height otherwise.
            marker(
                "",
                if (pageSize == PageSize.SIZE_80) TextFont(2, 2, 0) else TextFont.doubleHeight()
            ) {
                // Foods are rendered in list order, so an empty foodList leaves the marker with no
                // items.
                order.foodList.forEach { food -> renderFood(context) { food } }
            }
        }

        group {
            row {
                if (!order.checkOutBy.isNullOrEmpty()) {
                    cell(2) { label(ResourceKeys.checkOutByLabel) labelled order.checkOutBy!! }
                }
                if (!order.orderFrom.isNullOrEmpty()) {
                    if (pageSize == PageSize.SIZE_80) {
                        cell(0) { label(ResourceKeys.orderFromLabel) labelled order.orderFrom!! }
                    } else {
                        // Smaller pages only check the source; it is not printed
                        order.orderFrom!!
                    }
                }
            }
            text {
                // The print time comes from the device clock when the document is built, not from
                // the order.
                label(ResourceKeys.printTimeLabel) labelled Formatter.formatDate(Date())
            }
        }

        text { " " }
        text { " " }
        footer()
    }

    // The caller's copies value is passed to PrintJob unchanged.
    return PrintJob.fromDocument(document.content(), copies)
}
