/*
 * One payment line: the payment subject and its amount, both as text.
 */
package model

import com.google.gson.annotations.SerializedName

data class PayModel(
    @SerializedName("paySubjectName")
    val paySubjectName: String? = null,
    @SerializedName("debitAmount")
    val debitAmount: String? = null,
)
