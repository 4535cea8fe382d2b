/*
 * Asks for a set of runtime permissions and reports, per permission, whether it was granted.
 * Before launching, getSynchronousResult is consulted. If every permission is already held, the
 * map is answered at once with no Intent. Otherwise createIntent builds the system request Intent,
 * and parseResult pairs the returned names with their grant codes.
 */
package activity.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<@kotlin.jvm.JvmSuppressWildcards String, @kotlin.jvm.JvmSuppressWildcards Boolean> {
        // A cancelled request, or one with no data or missing extras, yields an empty map rather
        // than a map of denials.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS)
        val grantResults =
            intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        val granted = grantResults.map { result -> result == PackageManager.PERMISSION_GRANTED }
        // Names and results are paired by position. zip stops at the shorter array, so an
        // unmatched entry is dropped.
        return permissions.asList().zip(granted).toMap()
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<@kotlin.jvm.JvmSuppressWildcards String, @kotlin.jvm.JvmSuppressWildcards Boolean>>? {
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val permissionCheckResults = input.map {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        val permissionGranted = permissionCheckResults.all { it }
        if (permissionGranted) {
            val result = input.associateWith { true }
            return SynchronousResult(result)
        }
        // Even one missing permission falls through to the full request, which then asks again for
        // every input permission, held or not.
        return null
    }

    companion object {

        fun createIntent(input: Array<String>): Intent {
            return Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, input)
        }
    }
}
