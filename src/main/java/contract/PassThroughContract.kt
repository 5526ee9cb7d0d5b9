/*
 * Leaves both directions untransformed, so callers build the full launch Intent and read the
 * result code themselves.
 */
package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * 直接启动传入的 Intent，并将返回的结果包装为 [ActivityResult]。
 */
internal class PassThroughContract : ActivityResultContract<Intent, ActivityResult>() {
    companion object {}

    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result code is not checked, so a cancelled launch still yields an ActivityResult,
     * possibly with null data.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
