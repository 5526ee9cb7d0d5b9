/*
 * Builds a printable order receipt by describing its layout in one DocumentBuilder block, then
 * wrapping the built view in a PrintJob with the requested copy count. Sections are added in a
 * fixed top-to-bottom order: title, order details, item table, total, payments, print details,
 * spacing and footer. Most OrderModel text fields are optional: a line is added only when its
 * value is non-null and non-empty, which is why the later `!!` reads hold. The page size sets the
 * label spec and the gift column, and it is passed to ItemRenderer for every food.
 */
package app.receipt

import android.content.Context
import app.style.Alignment
import document.DocumentBuilder
import format.Formatter
import layout.FooterBlocks
import layout.cell
import layout.group
import layout.line
import layout.marker
import layout.row
import page.LabelSizeSpec
import page.PageSize
import app.style.PrintJob
import renderer.ItemRenderer
import renderer.ListItemRenderer
import app.resources.ResourceKeys
import app.style.TextFont
import java.util.Date
import model.OrderModel

/**
 * 构建订单小票并生成打印任务
 */
fun buildOrderCard(
    context: Context,
    order: OrderModel,
    pageSize: PageSize,
    copies: Int
): PrintJob {
    // The lambda only declares content against a label spec derived from pageSize; nothing is laid
    // out into a view until `document.build()` is called at the end.
    val document = DocumentBuilder.create(
        context = context,
        labelSizeSpec = LabelSizeSpec.create(pageSize)
    ) {

        // ── 标题行 ────────────────────────────────────────────────────────────────
        group {
            line(font = TextFont.bold(), align = Alignment.CENTER) {
                // Falls back to the localized resource text when the order carries no recipe type;
                // otherwise the order's own value is printed.
                if (order.recipeType.isNullOrEmpty()) text(ResourceKeys.RECIPE_TYPE) else order.recipeType!!
            }
            if (!order.convergeWxUrl.isNullOrEmpty()) {
                line(font = TextFont.bold(), align = Alignment.CENTER) {
                    order.convergeWxUrl!!
                }
            }
        }

        // ── 订单信息 ──────────────────────────────────────────────────────────────
        group {
            if (!order.orderNo.isNullOrEmpty()) {
                line(font = TextFont.bold()) {
                    pair(text(ResourceKeys.ORDER_NO), order.orderNo!!)
                }
            }
            if (!order.tableName.isNullOrEmpty()) {
                line(font = TextFont.bold()) {
                    pair(text(ResourceKeys.TABLE_NAME), order.tableName!!)
                }
            }
            if (!order.person.isNullOrEmpty()) {
                line {
                    pair(text(ResourceKeys.PERSON), order.person!!)
                }
            }
            // Cells are added only for names that are present. With both names, each weight-1 cell
            // takes half the width. With one name, that cell takes the whole row. With neither,
            // the row is still added but holds no cells.
            row {
                if (!order.createBy.isNullOrEmpty()) {
                    cell(weight = 1) {
                        pair(text(ResourceKeys.CREATE_BY), order.createBy!!)
                    }
                }
                if (!order.checkOutBy.isNullOrEmpty()) {
                    cell(weight = 1) {
                        pair(text(ResourceKeys.CHECK_OUT_BY), order.checkOutBy!!)
                    }
                }
            }
            // The stored string is parsed and then reformatted, so the printed form comes from
            // Formatter rather than the raw order text.
            if (!order.createTime.isNullOrEmpty()) {
                line {
                    pair(
                        text(ResourceKeys.CREATE_TIME),
                        Formatter.formatDateTime(Formatter.parseDateTime(order.createTime))
                    )
                }
            }
            if (!order.checkOutTime.isNullOrEmpty()) {
                line {
                    pair(
                        text(ResourceKeys.CHECK_OUT_TIME),
                        Formatter.formatDateTime(Formatter.parseDateTime(order.checkOutTime))
                    )
                }
            }
        }

        // ── 菜品列表 ──────────────────────────────────────────────────────────────
        group {
            // Header weights are 2:1:1:1, so the name column gets 2/5 of the width. On SIZE_80 a
            // weight-1 gift column is appended, and the name share drops to 2/6, or one third.
            row {
                cell(weight = 2) { text(ResourceKeys.HEADER_NAME) }
                cell(weight = 1) { text(ResourceKeys.HEADER_QUANTITY) }
                cell(weight = 1) { text(ResourceKeys.HEADER_PRICE) }
                cell(weight = 1) { text(ResourceKeys.HEADER_AMOUNT) }
                if (pageSize == PageSize.SIZE_80) {
                    cell(weight = 1) { text(ResourceKeys.HEADER_GIFT) }
                }
            }

            // Each food is drawn by ItemRenderer with the same context and pageSize used for the
            // header. An empty foodList leaves only the header row.
            marker("") {
                // 菜品
                order.foodList.forEach { food ->
                    ItemRenderer.renderItem(this, context, pageSize) { food }
                }
            }
        }

        // ── 总金额 ────────────────────────────────────────────────────────────────
        if (!order.foodAmount.isNullOrEmpty()) {
            // The whole total group is skipped when foodAmount is missing, so no empty section is
            // emitted.
            group {
                line(font = TextFont.bold()) {
                    pair(text(ResourceKeys.FOOD_AMOUNT), order.foodAmount!!)
                }
            }
        }

        // ── 支付列表 ──────────────────────────────────────────────────────────────
        if (order.payList.isNotEmpty()) {
            // Entries in this group use the normal font, and the group is built only when payList
            // has at least one entry.
            group(font = TextFont.normal()) {
                marker("") {
                    order.payList.forEach { pay ->
                        ListItemRenderer.renderItems(this) { pay }
                    }
                }
            }
        }

        // ── 打印信息 ──────────────────────────────────────────────────────────────
        group {
            if (!order.orderKey.isNullOrEmpty()) {
                line {
                    pair(text(ResourceKeys.ORDER_KEY), order.orderKey!!)
                }
            }
            if (!order.printBy.isNullOrEmpty()) {
                line {
                    pair(text(ResourceKeys.PRINT_BY), order.printBy!!)
                }
            }
            // Always printed, using the device clock at build time rather than any order
            // timestamp. It goes through formatDate instead of the formatDateTime used for order
            // times.
            line {
                pair(
                    text(ResourceKeys.PRINT_TIME),
                    Formatter.formatDate(Date())
                )
            }
            if (!order.shopAddress.isNullOrEmpty()) {
                line {
                    pair(text(ResourceKeys.SHOP_ADDRESS), order.shopAddress!!)
                }
            }
            if (!order.shopMobile.isNullOrEmpty()) {
                line {
                    pair(text(ResourceKeys.SHOP_MOBILE), order.shopMobile!!)
                }
            }
        }

        // ── 尾部间距 ──────────────────────────────────────────────────────────────
        line { " " }
        // Two space-only lines add blank feed between the print details and the footer.
        line { " " }

        // ── 底部 ──────────────────────────────────────────────────────────────────
        FooterBlocks.footer(this)
    }

    // `build()` runs once here, and copies is passed through unchanged to the print job.
    return PrintJob.create(
        view = document.build(),
        copies = copies
    )
}
