/*
 * A smaller JSON shape than OrderModel, keeping only the checkout fields, order key and food
 * lines.
 */
package model

import com.google.gson.annotations.SerializedName

/**
 * Absent keys leave null text and an empty foodList.
 */
data class PassMenuModel(
    @SerializedName("recipeType")
    var recipeType: String? = null,
    @SerializedName("tableName")
    var tableName: String? = null,
    @SerializedName("checkOutBy")
    var checkOutBy: String? = null,
    @SerializedName("checkOutTime")
    var checkOutTime: String? = null,
    @SerializedName("orderKey")
    var orderKey: String? = null,
    @SerializedName("foodList")
    var foodList: List<FoodModel> = listOf()
)
