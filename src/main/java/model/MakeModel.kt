package model

import com.google.gson.annotations.SerializedName

/**
 * Every field is mutable. All are nullable strings except foodList, which defaults to an empty
 * list, so a model built with no arguments carries no food lines. Per-food fields are in
 * FoodModel.
 */
data class MakeModel(
  /*
  *       参数	        说明
            recipeType	出单类型
            tableName	餐台名
            checkOutBy	结账者
            checkOutTime	结账则时间
            orderType	订单类型
            orderFrom	订单来源
            department	分区名字
            foodList	菜品列表
            allFoodRemark 全单备注

            菜品name	描述
            foodName	菜品名
            foodPayPrice	菜品单价
            foodTotalPrice	菜品总价
            foodNumber	菜品数量
            foodSendNumber      赠菜数量
            unit	单位（如kg）
            isFoodRemark	是否是备注
            isParentFood	是否是父类


*       * */

  @SerializedName("recipeType")
  var recipeType: String? = null,
  @SerializedName("tableName")
  var tableName: String? = null,
  @SerializedName("checkOutBy")
  var checkOutBy: String? = null,
  @SerializedName("checkOutTime")
  var checkOutTime: String? = null,
  @SerializedName("orderType")
  var orderType: String? = null,
  @SerializedName("orderFrom")
  var orderFrom: String? = null,
  @SerializedName("department")
  var department: String? = null,
  @SerializedName("foodList")
  var foodList: List<FoodModel>  = emptyList(),
  @SerializedName("allFoodRemark")
  var allFoodRemark: String? = null

)
