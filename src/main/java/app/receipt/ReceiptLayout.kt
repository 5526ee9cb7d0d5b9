/*
 * Turns an order into a print job by resolving a label size spec from the page size, running one
 * DocumentBuilder block, and passing the built pages and copy count to PrintJob.create. The
 * builder lambda runs top to bottom, so the order of its calls is the printed order. Each nullable
 * order field is checked with isNullOrEmpty before it is read with `!!`, so an empty string is
 * skipped the same way as null. Page size is used twice: once for the spec, and once to choose the
 * item table's columns.
 */
package app.receipt

import app.style.Alignment
import android.content.Context
import format.format
import format.formatNullable
import format.parseDate
import document.DocumentBuilder
import app.style.TextFont
import java.util.Date
import layout.FooterBlocks
import layout.cell
import layout.group
import layout.label
import layout.markers
import layout.row
import layout.text
import model.OrderModel
import page.LabelSizeSpec
import page.PageSize
import app.style.PrintJob
import renderer.renderFoodItem
import renderer.renderPayItem
import resources.ResourceKeys

/**
 * Renders an [OrderModel] with [DocumentBuilder] and wraps the resulting pages in a [PrintJob].
 *
 * Sections, in order: title → customer/check info → item table → subtotal → payments →
 * converge block → order key / printer → print time → shop contact → footer.
 * Optional blocks are skipped when their value is empty.
 */
fun buildReceipt(
    context: Context,
    order: OrderModel,
    pageSize: PageSize,
    copies: Int
): PrintJob {
    // The spec is derived once and handed to the builder, which lays out every section below
    // against it.
    val spec = LabelSizeSpec.of(pageSize)

    val document = DocumentBuilder.build(context, spec) {
        // ── Title ──────────────────────────────────────────────────────────
        // Falls back to the default title when the order carries no recipe type.
        group {
            text(TextFont(2, 2, 1), Alignment.CENTER) {
                // Both null and "" fall back to the resource title. The `!!` only runs after the
                // emptiness check has ruled out null.
                if (order.recipeType.isNullOrEmpty()) string(ResourceKeys.RECEIPT_TITLE) else order.recipeType!!
            }
            if (!order.shopName.isNullOrEmpty()) {
                text(TextFont.bold(), Alignment.CENTER) { order.shopName!! }
            }
        }

        // ── Customer / check info ──────────────────────────────────────────
        group {
            if (!order.tableName.isNullOrEmpty()) {
                text(TextFont.bold()) { labelled(string(ResourceKeys.TABLE_NAME), order.tableName!!) }
            }
            if (!order.person.isNullOrEmpty()) {
                text { labelled(string(ResourceKeys.PERSON), order.person!!) }
            }
            // The row gets zero, one or two equal-weight cells, depending on which of the two
            // names are present.
            row {
                if (!order.createBy.isNullOrEmpty()) cell(1) { labelled(string(ResourceKeys.CREATE_BY), order.createBy!!) }
                if (!order.checkOutBy.isNullOrEmpty()) cell(1) { labelled(string(ResourceKeys.CHECK_OUT_BY), order.checkOutBy!!) }
            }
            if (!order.createTime.isNullOrEmpty()) {
                // Only the raw text is checked for emptiness. The parsed value goes through
                // formatNullable rather than format.
                text { labelled(string(ResourceKeys.CREATE_TIME), formatNullable(order.createTime.parseDate())) }
            }
        }

        // ── Items table ────────────────────────────────────────────────────
        group {
            row {
                cell(2) { string(ResourceKeys.HEADER_NAME) }
                cell(1) { string(ResourceKeys.HEADER_QUANTITY) }
                cell(1) { string(ResourceKeys.HEADER_PRICE) }
                cell(1) { string(ResourceKeys.HEADER_AMOUNT) }
                // The header weights sum to 5 (2+1+1+1), or to 6 on 80 mm paper. renderFoodItem
                // also receives pageSize, so item rows can match this column set.
                if (pageSize == PageSize.SIZE_80) {
                    cell(1) { string(ResourceKeys.HEADER_GIFT) } // extra column on 80 mm paper only
                }
            }
            markers("") {
                // An empty foodList leaves only the header row in this group.
                for (item in order.foodList) renderFoodItem(context, pageSize) { item }
            }
        }

        // ── Subtotal ───────────────────────────────────────────────────────
        if (!order.foodAmount.isNullOrEmpty()) {
            group {
                row(TextFont.normal()) {
                    cell { string(ResourceKeys.FOOD_AMOUNT) }
                    cell { order.foodAmount!! }
                }
            }
        }

        // ── Payments + outstanding balance ─────────────────────────────────
        if (order.payList.isNotEmpty() || !order.unPaidAmount.isNullOrEmpty()) {
            group(TextFont.normal()) {
                if (order.payList.isNotEmpty()) {
                    markers("") { for (pay in order.payList) renderPayItem { pay } }
                }
                if (!order.unPaidAmount.isNullOrEmpty()) {
                    row(TextFont.normal()) {
                        cell { string(ResourceKeys.UNPAID_AMOUNT) }
                        cell { order.unPaidAmount!! }
                    }
                }
            }
        }

        // ── Converge block ─────────────────────────────────────────────────
        if (!order.convergeWxUrl.isNullOrEmpty()) {
            group {
                label { order.convergeWxUrl!! }
                text(TextFont.bold(), Alignment.CENTER) { string(ResourceKeys.CONVERGE_WX_HINT) }
            }
        }
        if (!order.orderKey.isNullOrEmpty()) text { labelled(string(ResourceKeys.ORDER_KEY), order.orderKey!!) }
        if (!order.printBy.isNullOrEmpty()) text { labelled(string(ResourceKeys.PRINT_BY), order.printBy!!) }

        // ── Print time ─────────────────────────────────────────────────────
        text { labelled(string(ResourceKeys.PRINT_TIME), format(Date())) }

        // ── Shop contact ───────────────────────────────────────────────────
        if (!order.shopAddress.isNullOrEmpty()) text { labelled(string(ResourceKeys.SHOP_ADDRESS), order.shopAddress!!) }
        if (!order.shopMobile.isNullOrEmpty()) text { labelled(string(ResourceKeys.SHOP_MOBILE), order.shopMobile!!) }

        // ── Footer ─────────────────────────────────────────────────────────
        text { " " }
        text { " " }
        // `this` is the builder receiver, so the footer is appended after all the sections above.
        FooterBlocks.addFooter(this)
    }

    // Only the document's pages are passed on, and `copies` is forwarded unchanged.
    return PrintJob.create(document.pages, copies)
}
