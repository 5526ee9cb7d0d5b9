/*
 * Builds one printable pass-menu page from an order and wraps it as a print job. The page is sized
 * from the given page size and stacked top to bottom: a bold centered title, then optional table
 * and checkout lines. Next come a three-column header with one marker per food item, an optional
 * order key and the current print time. Two blank spacer lines follow, and the rendered document
 * is paired with pagerNum.
 */
package app.receipt

import app.style.Alignment
import android.content.Context
import document.DocumentBuilder
import app.style.TextFont
import format.formatDate
import format.formatTime
import format.parseTime
import renderer.renderMarker
import java.util.Date
import layout.cell
import layout.finishBlocks
import layout.group
import layout.label
import layout.marker
import layout.row
import model.PassMenuModel
import page.LabelSizeSpec
import page.PageSize
import app.style.PrintJob
import resources.ResourceKeys

fun createPager(context :Context, order: PassMenuModel, pageSize: PageSize, pagerNum : Int): PrintJob {

    // 使用DSL构建器创建文档
    val document = DocumentBuilder.build(
        context.applicationContext,
        LabelSizeSpec.fromPageSize(pageSize)
    ) {
        group{
            label(TextFont.bold(), Alignment.CENTER) {
                // A null or empty recipeType falls back to the pass menu title, so the title line
                // always prints.
                if (order.recipeType.isNullOrEmpty()) {
                    getString(ResourceKeys.passMenuTitle)
                } else {
                    order.recipeType!!
                }
            }
        }
        // 基本信息
        group {
            // Each info line appears only when its field is neither null nor empty, so the !! that
            // follows cannot throw.
            if (!order.tableName.isNullOrEmpty()) {
                label(TextFont.bold()) { labelValue(getString(ResourceKeys.tableLabel), order.tableName!!) }
            }
            if (!order.checkOutBy.isNullOrEmpty()) {
                label { labelValue(getString(ResourceKeys.checkOutByLabel), order.checkOutBy!!) }
            }
            if (!order.checkOutTime.isNullOrEmpty()) {
                // The stored time string is parsed and then reformatted for display.
                label { labelValue(getString(ResourceKeys.checkOutTimeLabel), formatTime(parseTime(order.checkOutTime))) }
            }
        }

        // 商品表格
        group {
            row {
                // Weights 2:1:1 give the item column half the row width and each other column a
                // quarter.
                cell(weight = 2) { getString(ResourceKeys.itemHeader) }
                cell(weight = 1) { getString(ResourceKeys.secondColumnHeader) }
                cell(weight = 1) { getString(ResourceKeys.unitHeader) }
            }
            // An empty foodList leaves only the header row in this group.
            marker("") {
                order.foodList.forEach { item ->
                    renderMarker(context) { item }
                }
            }
        }
        if (!order.orderKey.isNullOrEmpty()) {
            label { labelValue(getString(ResourceKeys.orderKeyLabel), order.orderKey!!) }
        }
        // 打印时间
        label {
            // The print time comes from the clock when the page is built, not from the order.
            labelValue(
                getString(ResourceKeys.printTimeLabel),
                formatDate(Date())
            )
        }

        // 底部间距
        label{" "}
        label{" "}

        // Called after every block has been added.
        finishBlocks()
    }
    return PrintJob.create(document.render(), pagerNum)
}
