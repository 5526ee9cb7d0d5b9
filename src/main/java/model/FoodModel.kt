package model

import com.google.gson.annotations.SerializedName as c_2
import java.math.BigDecimal

/**
 * Prices and quantity stay nullable strings; the sent and cancelled counts default to zero,
 * isParentFood defaults to true, and isFoodRemark is tagged "remark".
 */
data class FoodModel(
    @c_2("foodName")
    val foodName: String? = null,
    @c_2("unit")
    val unit: String? = null,
    @c_2("foodPayPrice")
    val foodPayPrice: String? = null,
    @c_2("foodTotalPrice")
    val foodTotalPrice: String? = null,
    @c_2("foodNumber")
    val foodNumber: String? = null,
    @c_2("foodSendNumber")
    val foodSendNumber: BigDecimal = BigDecimal.ZERO,
    @c_2("foodCancelNumber")
    val foodCancelNumber: BigDecimal = BigDecimal.ZERO,
    @c_2("remark")
    val isFoodRemark : Boolean = false,
    @c_2("isParentFood")
    val isParentFood: Boolean = true
)
