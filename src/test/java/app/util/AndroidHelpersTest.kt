/*
 * Exercises small Android helpers against Robolectric: the permission and pass-through
 * activity-result contracts, ViewModelFactoryBuilder, ListenerForwarder, the missing-permission
 * check and setViewTag. Granted permissions are added through the application shadow, so the
 * outcome of each check depends on what the test has granted up to that point.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import org.robolectric.RuntimeEnvironment
import app.viewmodel.MutableExtras
import app.viewmodel.ViewModelFactoryBuilder
import callback.ListenerForwarder
import com.bririrel.mpos.R
import contract.PassThroughContract
import contract.RequestMultiplePermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import view.ViewTagValue
import view.setViewTag

@RunWith(RobolectricTestRunner::class)
class AndroidHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun requestMultiplePermissionsResolvesGrantedRequestsAndParsesResults() {
        val contract = RequestMultiplePermissions()
        val location = Manifest.permission.ACCESS_FINE_LOCATION
        val scan = Manifest.permission.BLUETOOTH_SCAN
        // An empty request resolves at once to an empty map, with no launch.
        assertEquals(mapOf<String, Boolean>(), contract.getSynchronousResult(app, arrayOf())!!.value)
        // A null result means at least one permission is missing, so the contract must launch.
        assertNull(contract.getSynchronousResult(app, arrayOf(location)))
        shadowOf(app).grantPermissions(location)
        assertEquals(mapOf(location to true), contract.getSynchronousResult(app, arrayOf(location))!!.value)

        val data = Intent()
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(location, scan, "other"))
            .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // Names are paired with results by index; "other" has no result and is dropped.
        assertEquals(mapOf(location to true, scan to false), contract.parseResult(Activity.RESULT_OK, data))
        // A cancelled result or null data both yield an empty map.
        assertEquals(mapOf<String, Boolean>(), contract.parseResult(Activity.RESULT_CANCELED, data))
        assertEquals(mapOf<String, Boolean>(), contract.parseResult(Activity.RESULT_OK, null))
    }

    @Test
    fun passThroughContractLaunchesTheIntentAndWrapsTheResult() {
        val intent = Intent("action")
        val contract = PassThroughContract()
        assertSame(intent, contract.createIntent(app, intent))
        val result: ActivityResult = contract.parseResult(Activity.RESULT_OK, intent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertSame(intent, result.data)
    }

    class CountViewModel(val count: Int) : ViewModel()

    @Test
    fun viewModelFactoryUsesTheLastInitializerAndThrowsForAMissingOne() {
        val key = object : CreationExtras.Key<Int> {}
        val extras = MutableExtras()
        extras.putValue(key, 7)
        val builder = ViewModelFactoryBuilder()
        builder.addInitializer(CountViewModel::class) { CountViewModel(0) }
        /**
         * A second initializer for the same class replaces the first, so count is 7, not 0.
         */
        builder.addInitializer(CountViewModel::class) { CountViewModel(this[key]!!) }
        val factory = builder.build()
        /**
         * The factory still finds the key's value in a MutableExtras built from extras.
         */
        assertEquals(7, factory.create(CountViewModel::class.java, MutableExtras(extras)).count)
        try {
            // There is no initializer for the base ViewModel class, so create throws
            // IllegalArgumentException.
            factory.create(ViewModel::class.java, extras)
            throw AssertionError("no throw")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun listenerForwarderPassesValuesOnAndThrowsWithoutAListener() {
        val forwarder = ListenerForwarder<String>()
        try {
            // accept before setListener throws NullPointerException, so the value is not kept for
            // later.
            forwarder.accept("lost")
            throw AssertionError("no throw")
        } catch (expected: NullPointerException) {
        }
        val received = mutableListOf<String>()
        forwarder.setListener(Consumer { received.add(it) })
        forwarder.accept("value")
        assertEquals(listOf("value"), received)
    }

    @Test
    fun missingPermissionsComeInOrder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // All three permissions are missing in a fixed order: connect, scan, then fine location.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION), activity.getMissingPermissions())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        // Granted permissions drop out, and the rest keep their order.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN), activity.getMissingPermissions())
    }

    @Test
    fun setViewTagBindsTheValueUnderTheViewTagId() {
        val view = View(app)
        val tag = ViewTagValue("order", 42)
        view.setViewTag(tag)
        // The tag is stored under R.id.view_tag as the same instance.
        assertSame(tag, view.getTag(R.id.view_tag))
    }
}
