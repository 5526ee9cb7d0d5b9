/*
 * Maps receipt fields to Android string resource ids; each value is an R.string int that becomes
 * text only when a builder passes it to Context.getString.
 */
package app.resources

import com.bririrel.mpos.R

/**
 * The string resources of the checkout receipt.
 */
object ResourceKeys {
    /**
     * The ids are fixed ints, so the language of the printed text depends on the context's locale
     * when getString runs.
     */
    val RECIPE_TYPE = R.string.title_checkout
    val ORDER_NO = R.string.order_no
    val TABLE_NAME = R.string.table_name
    val PERSON = R.string.person
    val CREATE_BY = R.string.create_by
    val CHECK_OUT_BY = R.string.check_out_by
    val CREATE_TIME = R.string.create_time
    val CHECK_OUT_TIME = R.string.check_out_time
    val HEADER_NAME = R.string.header_name
    val HEADER_QUANTITY = R.string.header_quantity
    val HEADER_PRICE = R.string.header_price
    val HEADER_AMOUNT = R.string.header_amount
    val HEADER_GIFT = R.string.header_gift
    val FOOD_AMOUNT = R.string.food_amount
    val ORDER_KEY = R.string.order_key
    val PRINT_BY = R.string.print_by
    val PRINT_TIME = R.string.print_time
    val SHOP_ADDRESS = R.string.shop_address
    val SHOP_MOBILE = R.string.shop_mobile
}
