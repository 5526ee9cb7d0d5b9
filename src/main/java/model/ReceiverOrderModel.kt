/*
 * Holds an order with customer name, address and phone for Gson, plus shop details, arrival time,
 * remark, amount, food and payment lines and a second key, tripartiteOrderKey. Amounts and times
 * stay Strings as received.
 */
package model

import com.google.gson.annotations.SerializedName

/**
 * In receiverOrderFoodLst each element maps String keys to FoodModel lists, so one key can hold
 * many lines; it defaults to empty, like foodList and payList.
 */
data class ReceiverOrderModel(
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
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("foodAmount")
    var foodAmount: String? = null,
    @SerializedName("orderKey")
    var orderKey: String? = null,
    @SerializedName("expressArrTime")
    var expressArrTime: String? = null,
    @SerializedName("orderRemark")
    var orderRemark: String? = null,
    @SerializedName("customerName")
    var customerName: String? = null,
    @SerializedName("customerAddress")
    var customerAddress: String? = null,
    @SerializedName("customerMobile")
    var customerMobile: String? = null,
    @SerializedName("foodList")
    var foodList: List<FoodModel> = listOf(),
    @SerializedName("payList")
    var payList: List<PayModel> = listOf(),
    @SerializedName("receiverOrderFoodLst")
    var receiverOrderFoodLst: List<Map<String, List<FoodModel>>> = listOf(),
    @SerializedName("tripartiteOrderKey")
    var tripartiteOrderKey: String? = null
)
