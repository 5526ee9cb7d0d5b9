/*
 * Turns an order into a print job by describing a receipt inside a DocumentBuilder block. The
 * layout runs top to bottom: a large centred recipe type with the order number, then table and
 * person, a column header row, one rendered entry per food, printer and timestamps, and a footer.
 * Optional text fields are printed only when they are non-empty. The page size sets both the label
 * spec and whether a price column appears.
 */
package app.receipt

import android.content.Context
import app.style.Alignment
import app.style.TextFont
import document.DocumentBuilder
import format.Formatter
import renderer.renderItem
import layout.alignedText
import layout.cell
import layout.footer
import layout.group
import layout.marker
import layout.row
import layout.text
import model.OrderModel
import page.LabelSizeSpec
import page.PageSize
import app.style.PrintJob
import resources.ResourceKeys
import java.util.Date

fun buildOrderView(context: Context, order: OrderModel, pageSize: PageSize, copies: Int): PrintJob {
    val document = DocumentBuilder.create(context, LabelSizeSpec.of(pageSize)) {
        // Header
        group {
            alignedText(TextFont(width = 2, height = 2, bold = 1), alignment = Alignment.CENTER) {
                // An empty or null recipe type falls back to the default resource, so the !! is
                // reached only for a non-empty value.
                if (order.recipeType.isNullOrEmpty()) resource(ResourceKeys.DEFAULT_RECIPE_TYPE) else order.recipeType!!
            }
            if (!order.orderNo.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    labeled(resource(ResourceKeys.ORDER_NO_LABEL), order.orderNo!!)
                }
            }
        }

        group {
            if (!order.tableName.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    labeled(resource(ResourceKeys.TABLE_LABEL), order.tableName!!)
                }
            }
            if (!order.person.isNullOrEmpty()) {
                text { labeled(resource(ResourceKeys.PERSON_LABEL), order.person!!) }
            }
        }

        group {
            row {
                cell(weight = 2) { resource(ResourceKeys.HEADER_NAME) }
                cell(weight = 1) { resource(ResourceKeys.HEADER_QUANTITY) }
                cell(weight = 1) { resource(ResourceKeys.HEADER_AMOUNT) }
                // Only SIZE_80 gets the fourth price column; with weights 2:1:1:1 the name cell
                // takes two fifths of the row, otherwise half.
                if (pageSize == PageSize.SIZE_80) {
                    cell(weight = 1) { resource(ResourceKeys.HEADER_PRICE) }
                }
            }
        }

        group {
            marker(title = "") {
                // Foods render in list order at full detail (isShort = false); an empty foodList
                // leaves the marker with no entries.
                order.foodList.forEach { food ->
                    renderItem(context, pageSize, isShort = false) { food }
                }
            }
        }

        text { resource(ResourceKeys.ORDER_HEADING) }
        if (!order.printBy.isNullOrEmpty()) {
            text { labeled(resource(ResourceKeys.PRINT_BY_LABEL), order.printBy!!) }
        }
        text { labeled(resource(ResourceKeys.DATE_CREATED_LABEL), Formatter.formatDate(Formatter.parseDate(order.createTime))) }
        // The created date comes from parsing the stored createTime, while the updated date is the
        // time this receipt is built.
        text { labeled(resource(ResourceKeys.DATE_UPDATED_LABEL), Formatter.formatDate(Date())) }
        // Two single-space lines leave blank space before the footer.
        text { " " }
        text { " " }

        footer()
    }
    return PrintJob.create(document.content(), copies)
}
