package renderer

import android.content.Context
import app.util.formatOrZero
import document.DocumentBuilder
import layout.cell
import layout.row
import layout.text
import model.FoodModel
import model.PayModel
import page.PageSize
import resources.ResourceKeys

/**
 * Food rows of the checkout receipt and the pre-checkout bill: name, quantity, price, amount, and
 * the gifted quantity on SIZE_80.
 */
fun DocumentBuilder.renderFoodItem(context: Context, pageSize: PageSize, item: () -> FoodModel) {
    val columns = mutableListOf(quantity, price, amount)
    if (pageSize == PageSize.SIZE_80) columns.add(gift)
    foodRow(context, item(), columns)
}

/**
 * Food rows under a three-column header on SIZE_58 (name, quantity, amount) and four on SIZE_80,
 * where the price comes third; isShort keeps three columns on any page.
 */
fun DocumentBuilder.renderItem(context: Context, pageSize: PageSize, isShort: Boolean = false, item: () -> FoodModel) {
    val columns = if (pageSize == PageSize.SIZE_80 && !isShort) listOf(quantity, price, amount) else listOf(quantity, amount)
    foodRow(context, item(), columns)
}

/**
 * Food rows of the pass menu: name, quantity and unit.
 */
fun DocumentBuilder.renderMarker(context: Context, item: () -> FoodModel) {
    foodRow(context, item(), listOf(quantity, unit))
}

/**
 * Food rows of the kitchen ticket: name and quantity.
 */
fun DocumentBuilder.renderFood(context: Context, item: () -> FoodModel) {
    foodRow(context, item(), listOf(quantity))
}

/**
 * A payment row: the pay subject and the amount debited.
 */
fun DocumentBuilder.renderPayItem(item: () -> PayModel) {
    val pay = item()
    row {
        cell { pay.paySubjectName.orEmpty() }
        cell { formatOrZero(pay.debitAmount, 2) }
    }
}

fun DocumentBuilder.renderListItem(item: () -> PayModel) = renderPayItem(item)

object ItemRenderer {
    fun renderItem(builder: DocumentBuilder, context: Context, pageSize: PageSize, item: () -> FoodModel) =
        builder.renderFoodItem(context, pageSize, item)

    fun render(builder: DocumentBuilder, context: Context, pageSize: PageSize, item: () -> FoodModel) =
        builder.renderItem(context, pageSize, item = item)
}

object ListItemRenderer {
    fun renderItems(builder: DocumentBuilder, item: () -> PayModel) = builder.renderPayItem(item)

    fun render(builder: DocumentBuilder, item: () -> PayModel) = builder.renderPayItem(item)
}

private val quantity = { food: FoodModel -> formatOrZero(food.foodNumber, 2) }
private val price = { food: FoodModel -> formatOrZero(food.foodPayPrice, 2) }
private val amount = { food: FoodModel -> formatOrZero(food.foodTotalPrice, 2) }
private val gift = { food: FoodModel -> formatOrZero(food.foodSendNumber.toPlainString(), 2) }
private val unit = { food: FoodModel -> food.unit.orEmpty() }

/**
 * The name takes the first column at weight 2, the others weight 1 each, as in the headers. A
 * remark prints as one line, and a food that is not a parent is indented under its parent.
 */
private fun DocumentBuilder.foodRow(context: Context, food: FoodModel, columns: List<(FoodModel) -> String>) {
    val indent = if (food.isParentFood) "" else "  "
    if (food.isFoodRemark) {
        text { indent + pair(context.getString(ResourceKeys.remarkLabel), food.foodName.orEmpty()) }
        return
    }
    row {
        cell(2) { indent + food.foodName.orEmpty() }
        columns.forEach { column -> cell { column(food) } }
    }
}
