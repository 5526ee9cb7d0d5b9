/*
 * Holds one order in the JSON shape that Gson reads and writes: shop details, staff and times,
 * amounts, the order's food lines and its payment lines. Every text field, amounts included, stays
 * a nullable String as sent, so any arithmetic must parse it first.
 */
package model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists; keys missing from the JSON
 * leave null text, orderType at -1 and empty food and payment lists.
 */
data class OrderModel(
    @SerializedName("recipeType")
    var recipeType: String? = null,
    @SerializedName("tableName")
    var tableName: String? = null,
    @SerializedName("shopName")
    var shopName: String? = null,
    @SerializedName("shopAddress")
    var shopAddress: String? = null,
    @SerializedName("shopMobile")
    var shopMobile: String? = null,
    @SerializedName("person")
    var person: String? = null,
    @SerializedName("createBy")
    var createBy: String? = null,
    @SerializedName("checkOutBy")
    var checkOutBy: String? = null,
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("checkOutTime")
    var checkOutTime: String? = null,
    @SerializedName("foodAmount")
    var foodAmount: String? = null,
    @SerializedName("unPaidAmount")
    var unPaidAmount: String? = null,
    @SerializedName("orderKey")
    var orderKey: String? = null,
    @SerializedName("printBy")
    var printBy: String? = null,
    @SerializedName("orderNo")
    var orderNo: String? = null,
    @SerializedName("invoiceUrl")
    var invoiceUrl: String? = null,
    @SerializedName("convergeWxUrl")
    var convergeWxUrl: String? = null,
    @SerializedName("orderType")
    var orderType: Int = -1,
    @SerializedName("foodList")
    var foodList: List<FoodModel> = listOf(),
    @SerializedName("payList")
    var payList: List<PayModel> = listOf()
)
