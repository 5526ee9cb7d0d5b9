/*
 * Builds a printable receipt job for one order. The page size picks a label spec, and the document
 * is described in nested builder blocks: groups, text lines, rows of weighted cells and markers.
 * Its pages are then wrapped in a print job with the requested copy count. Most lines appear only
 * when their order field is non-null and non-empty. The SIZE_80 page also swaps some labels, adds
 * a third table column and prints the order key. Blocks print in the order they are written here.
 */
package app.receipt

import app.style.Alignment
import android.content.Context
import document.DocumentBuilder
import layout.cell
import layout.footer
import layout.group
import layout.marker
import layout.row
import layout.text
import app.style.TextFont
import format.Formatter
import java.util.Date
import app.style.PrintJob
import model.ReceiverOrderModel
import page.LabelSizeSpec
import page.PageSize
import renderer.ItemRenderer
import renderer.ListItemRenderer
import resources.ResourceKeys

/**
 * The copies value is passed unchanged to PrintJob.create, so any count check happens there, not
 * here.
 */
fun createReceiptView(context: Context, order: ReceiverOrderModel, pageSize: PageSize, copies: Int): PrintJob {
    // The label spec derived here is what the builder lays the document out against, so the page
    // size affects both the layout and the SIZE_80 branches below.
    val labelSizeSpec = LabelSizeSpec.fromPageSize(pageSize)

    val document = DocumentBuilder.create(
        context.applicationContext,
        labelSizeSpec
    ) {

        // -----------------------------
        // Group 1: Recipe Type/Table
        // -----------------------------
        group {
            text(TextFont.bold(), Alignment.CENTER) {
                // A null or empty recipeType falls back to the default resource string, so this
                // first heading line always prints, unlike the optional table line after it.
                if (order.recipeType.isNullOrEmpty()) getString(ResourceKeys.defaultRecipeType) else order.recipeType!!
            }
            if (!order.tableName.isNullOrEmpty()) {
                text(TextFont.bold(), Alignment.CENTER) {
                    order.tableName!!
                }
            }
        }

        // -----------------------------
        // Group 2: Shop, Order & Customer Info
        // -----------------------------
        group {
            if (!order.shopName.isNullOrEmpty()) {
                text {
                    keyValue(getString(ResourceKeys.shopNameLabel), order.shopName!!)
                }
            }
            if (!order.createTime.isNullOrEmpty()) {
                text {
                    // The creation time is rounded before formatting; the non-empty check above
                    // guarantees both calls get a value.
                    keyValue(getString(ResourceKeys.createTimeLabel), Formatter.format(Formatter.round(order.createTime)))
                }
            }
            if (!order.expressArrTime.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    val time = Formatter.format(Formatter.round(order.expressArrTime))
                    // Only the label changes with page size; the time value is formatted the same
                    // way on both sizes.
                    val key = if (pageSize == PageSize.SIZE_80) ResourceKeys.expressArrTimeLabel80 else ResourceKeys.expressArrTimeLabel
                    keyValue(getString(key), time)
                }
            }
            if (!order.orderRemark.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    keyValue(getString(ResourceKeys.orderRemarkLabel), order.orderRemark!!)
                }
            }
            if (!order.customerName.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    keyValue(getString(ResourceKeys.customerNameLabel), order.customerName!!)
                }
            }
            if (!order.customerMobile.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    keyValue(getString(ResourceKeys.customerMobileLabel), order.customerMobile!!)
                }
            }
            if (!order.customerAddress.isNullOrEmpty()) {
                text(TextFont.bold()) {
                    keyValue(getString(ResourceKeys.customerAddressLabel), order.customerAddress!!)
                }
            }
        }

        // -----------------------------
        // Group 3: Orders
        // -----------------------------
        group {
            // header row
            row {
                // Cell weights sum to 5 on SIZE_80 (2+1+1+1) and 4 otherwise (2+1+1). The item
                // column therefore gets 2/5 of the width on SIZE_80 and 2/4 on other sizes.
                cell(2) { if (pageSize == PageSize.SIZE_80) getString(ResourceKeys.itemHeader80) else getString(ResourceKeys.itemHeader) }
                cell(1) { getString(ResourceKeys.secondColumnHeader) }
                if (pageSize == PageSize.SIZE_80) cell(1) { getString(ResourceKeys.thirdColumnHeader) }
                cell(1) { getString(ResourceKeys.lastColumnHeader) }
            }

            // grouped items
            for (map in order.receiverOrderFoodLst) {
                // Each map key is a section title over its items. An empty key prints the items
                // with no title line.
                for ((key, items) in map) {
                    if (key.isNotEmpty()) {
                        text(TextFont.bold(), Alignment.CENTER) { key }
                    }
                    marker("") {
                        for (item in items) {
                            // Each item is handed over through a lambda along with the context and
                            // page size, and it renders into the current marker block.
                            ItemRenderer.render(this, context, pageSize) { item }
                        }
                    }
                }
            }

            // ungrouped items
            marker("") {
                // Ungrouped foodList items share one marker and always print after all grouped
                // sections.
                for (item in order.foodList) {
                    ItemRenderer.render(this, context, pageSize) { item }
                }
            }
        }

        // -----------------------------
        // Group 4: Food Amount
        // -----------------------------
        if (!order.foodAmount.isNullOrEmpty()) {
            // This group is skipped when the amount is null or empty; otherwise the label and
            // amount share one bold row as two equal-weight cells.
            group {
                row(TextFont.bold()) {
                    cell(1) { getString(ResourceKeys.foodAmountLabel) }
                    cell(1) { order.foodAmount!! }
                }
            }
        }

        // -----------------------------
        // Group 5: Payment
        // -----------------------------
        if (order.payList.isNotEmpty()) {
            // Payments use the normal font in their own group, which is omitted when payList is
            // empty.
            group(TextFont.normal()) {
                marker("") {
                    for (pay in order.payList) {
                        ListItemRenderer.render(this) { pay }
                    }
                }
            }
        }

        // -----------------------------
        // Order Info & Shop Info & Footer
        // -----------------------------
        if (pageSize == PageSize.SIZE_80 && !order.orderKey.isNullOrEmpty()) {
            // The order key line is printed only on SIZE_80 pages.
            text {
                keyValue(getString(ResourceKeys.orderKeyLabel), order.orderKey!!)
            }
        }
        // The print time is the device clock when the document is built, not any time taken from
        // the order.
        text { keyValue(getString(ResourceKeys.printTimeLabel), Formatter.formatDate(Date())) }
        if (!order.shopAddress.isNullOrEmpty()) text { keyValue(getString(ResourceKeys.shopAddressLabel), order.shopAddress!!) }
        if (!order.shopMobile.isNullOrEmpty()) text { keyValue(getString(ResourceKeys.shopMobileLabel), order.shopMobile!!) }
        // These two blank lines come before the footer.
        text { " " }
        text { " " }
        footer()
    }

    // Only the built pages are kept from the document; they are printed once per copy in the job.
    return PrintJob.create(document.pages, copies)
}
