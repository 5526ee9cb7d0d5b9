/*
 * Describes one food line as Gson maps it from JSON, with each property bound to the key named in
 * its SerializedName annotation.
 */
package model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every parameter has a default, so absent keys can leave text fields null, both counts at zero,
 * isFoodRemark false and isParentFood true; isFoodRemark is read from the key remark.
 */
data class FoodModel(
    @SerializedName("foodName")
    val foodName: String? = null,
    @SerializedName("unit")
    val unit: String? = null,
    @SerializedName("foodPayPrice")
    val foodPayPrice: String? = null,
    @SerializedName("foodTotalPrice")
    val foodTotalPrice: String? = null,
    @SerializedName("foodNumber")
    val foodNumber: String? = null,
    @SerializedName("foodSendNumber")
    val foodSendNumber: BigDecimal = BigDecimal.ZERO,
    @SerializedName("foodCancelNumber")
    val foodCancelNumber: BigDecimal = BigDecimal.ZERO,
    @SerializedName("remark")
    val isFoodRemark : Boolean = false,
    @SerializedName("isParentFood")
    val isParentFood: Boolean = true
)
