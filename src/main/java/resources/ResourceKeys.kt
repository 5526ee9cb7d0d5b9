/*
 * Maps names to Android string resource ids, and each value is an Int id rather than text. Many
 * names share one id. For example, R.string.table_name backs TABLE_NAME, TABLE_LABEL and
 * tableLabel, so editing that one string changes all three. Names that differ only in case or
 * style can still point at different ids, so check the id before swapping one name for another.
 */
package resources

import com.bririrel.mpos.R

/**
 * The string resources of the receipt builders; keys of one meaning share a string.
 */
object ResourceKeys {
    // titles
    val RECEIPT_TITLE = R.string.title_pre_checkout
    /**
     * DEFAULT_RECIPE_TYPE resolves to title_leave, while defaultRecipeType on the next lines
     * resolves to title_takeout, so the two are not interchangeable.
     */
    val DEFAULT_RECIPE_TYPE = R.string.title_leave
    val defaultTitle = R.string.title_kitchen
    val defaultRecipeType = R.string.title_takeout
    /**
     * defaultHeader and defaultRecipeType share title_takeout.
     */
    val defaultHeader = R.string.title_takeout
    val passMenuTitle = R.string.title_pass_menu

    // labels
    val ORDER_NO_LABEL = R.string.order_no
    val TABLE_NAME = R.string.table_name
    val TABLE_LABEL = R.string.table_name
    val tableLabel = R.string.table_name
    val PERSON = R.string.person
    val PERSON_LABEL = R.string.person
    val CREATE_BY = R.string.create_by
    val CHECK_OUT_BY = R.string.check_out_by
    val checkOutByLabel = R.string.check_out_by
    val CREATE_TIME = R.string.create_time
    val createTimeLabel = R.string.create_time
    val orderTimeLabel = R.string.create_time
    /**
     * checkOutTimeLabel has its own id, check_out_time, while orderTimeLabel and createTimeLabel
     * both share create_time.
     */
    val checkOutTimeLabel = R.string.check_out_time
    val orderTypeLabel = R.string.order_type
    val orderFromLabel = R.string.order_from
    val remarkLabel = R.string.remark
    val orderRemarkLabel = R.string.remark
    val FOOD_AMOUNT = R.string.food_amount
    val foodAmountLabel = R.string.food_amount
    val UNPAID_AMOUNT = R.string.unpaid_amount
    val CONVERGE_WX_HINT = R.string.converge_wx_hint
    val ORDER_KEY = R.string.order_key
    val orderKeyLabel = R.string.order_key
    /**
     * This id is separate from order_key, which ORDER_KEY and orderKeyLabel share.
     */
    val tripartiteOrderKeyLabel = R.string.tripartite_order_key
    val PRINT_BY = R.string.print_by
    val PRINT_BY_LABEL = R.string.print_by
    val PRINT_TIME = R.string.print_time
    val printTimeLabel = R.string.print_time
    val DATE_CREATED_LABEL = R.string.date_created
    val DATE_UPDATED_LABEL = R.string.date_updated
    /**
     * ORDER_HEADING points at R.string.thanks, not at any title id.
     */
    val ORDER_HEADING = R.string.thanks
    val shopNameLabel = R.string.shop_name
    val SHOP_ADDRESS = R.string.shop_address
    val shopAddressLabel = R.string.shop_address
    val SHOP_MOBILE = R.string.shop_mobile
    val shopMobileLabel = R.string.shop_mobile
    val expressArrTimeLabel = R.string.express_arr_time
    /**
     * The Narrow variant reuses the base express_arr_time id, while both the 80 and Wide variants
     * below use express_arr_time_wide.
     */
    val expressArrTimeLabelNarrow = R.string.express_arr_time
    val expressArrTimeLabel80 = R.string.express_arr_time_wide
    val expressArrTimeLabelWide = R.string.express_arr_time_wide
    val customerNameLabel = R.string.customer_name
    val customerMobileLabel = R.string.customer_mobile
    val customerAddressLabel = R.string.customer_address

    // food table columns
    val HEADER_NAME = R.string.header_name
    val itemHeader = R.string.header_name
    /**
     * firstColumnNarrow shares header_name with HEADER_NAME and itemHeader, while itemHeader80 and
     * firstColumnWide use header_name_wide.
     */
    val firstColumnNarrow = R.string.header_name
    val itemHeader80 = R.string.header_name_wide
    val firstColumnWide = R.string.header_name_wide
    val HEADER_QUANTITY = R.string.header_quantity
    val secondColumnHeader = R.string.header_quantity
    val secondColumn = R.string.header_quantity
    val HEADER_PRICE = R.string.header_price
    val thirdColumnHeader = R.string.header_price
    /**
     * wideOnlyColumn is the same header_price id as HEADER_PRICE and thirdColumnHeader.
     */
    val wideOnlyColumn = R.string.header_price
    val HEADER_AMOUNT = R.string.header_amount
    val lastColumnHeader = R.string.header_amount
    val lastColumn = R.string.header_amount
    val HEADER_GIFT = R.string.header_gift
    /**
     * header_unit and header_gift each have only one name here.
     */
    val unitHeader = R.string.header_unit
}
