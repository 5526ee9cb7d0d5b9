/*
 * Requests several runtime permissions in one launch and reports a map from permission to granted
 * flag. getSynchronousResult answers without launching when every permission is already held.
 * Otherwise the launcher calls createIntent, and parseResult reads the grant arrays from the
 * returned Intent under the same extra keys buildIntent writes.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat

class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return buildIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, @JvmSuppressWildcards Boolean>>? {
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        for (permission in input) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // One missing permission sends the whole array, granted ones included, through the
                // request.
                return null;
            }
        }
        // LinkedHashMap keeps the input order in the map.
        val result: MutableMap<String, Boolean> = LinkedHashMap(input.size)
        for (permission in input) {
            result[permission] = true
        }
        return SynchronousResult(result)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled result or missing extras gives an empty map rather than false entries.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSIONS"
        )
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )
        if (grantResults == null || permissions == null) return emptyMap()
        val size = grantResults.size
        val result = ArrayList<Boolean>(size)
        for (i in 0 until size) {
            result.add(grantResults[i] == PackageManager.PERMISSION_GRANTED)
        }
        // zip stops at the shorter array and toMap keeps the last entry for a repeated name; e.g.
        // [A, B] with grants [0, -1] gives {A=true, B=false}.
        return permissions.zip(result).toMap()
    }

    companion object {
        fun buildIntent(permissions: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
        }
    }
}
