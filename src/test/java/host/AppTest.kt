/*
 * Runs MainActivity through AppHost and sends method calls on the print and platform channels as
 * the Dart side would. Replies are checked along with the bytes captured by ShadowPrinterDevice.
 * Print methods need init and connectBluetoothPrinter first, and a print before any connection
 * answers "false" and sends nothing.
 */
package host

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Each test gets a fresh activity, and AppHost.start resets the captured printer bytes and any
     * connect failure.
     */
    private val activity = AppHost.start()
    /**
     * The path is relative to the working directory, so tests must run from the project folder.
     */
    private val order = mapOf("order" to File("samples/order.json").readText())

    private fun call(method: String, arguments: Any? = null) = AppHost.call(activity, AppHost.PRINT_CHANNEL, method, arguments)

    @Test
    fun startRegistersBothChannels() {
        val messenger = activity.flutterEngine.dartExecutor
        assertTrue(messenger.hasHandler(AppHost.PRINT_CHANNEL))
        assertTrue(messenger.hasHandler(AppHost.PLATFORM_CHANNEL))
    }

    @Test
    fun moveToBackgroundStartsTheHomeScreen() {
        // The short timeout lets the test go on whether or not a reply comes; the check is the
        // started home intent.
        AppHost.call(activity, AppHost.PLATFORM_CHANNEL, "moveToBackground", timeoutMillis = 100)
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun unknownMethodAnswersNotImplemented() {
        assertEquals("notImplemented", call("unknown"))
        assertEquals("notImplemented", AppHost.call(activity, AppHost.PLATFORM_CHANNEL, "unknown"))
    }

    @Test
    fun initAndConnectAnswerTrue() {
        assertEquals("true", call("init"))
        assertEquals("true", call("connectBluetoothPrinter"))
    }

    @Test
    fun connectAnswersFalseWhenTheConnectFails() {
        // connectFailure is set before connecting, so the connect attempt meets the IOException
        // and answers "false".
        ShadowPrinterDevice.connectFailure = IOException("printer busy")
        call("init")
        assertEquals("false", call("connectBluetoothPrinter"))
    }

    @Test
    fun printMethodsPutTheirReceiptsOnThePrinter() {
        call("init")
        call("connectBluetoothPrinter")
        for ((method, title) in listOf("printOrder" to "结账单", "printPreCheckout" to "预结单", "printLeave" to "离店单")) {
            // Resetting before each method means printedText shows only that receipt.
            ShadowPrinterDevice.received.reset()
            assertEquals("true", call(method, order))
            val text = AppHost.printedText()
            assertTrue(text, text.contains(title))
            // Every receipt from the sample order is expected to show table A8 and the dish.
            assertTrue(text, text.contains("桌号：A8"))
            assertTrue(text, text.contains("宫保鸡丁"))
        }
    }

    @Test
    fun printBeforeAnyConnectionAnswersFalse() {
        call("init")
        assertEquals("false", call("printOrder", order))
        // No bytes reach the printer when there is no connection.
        assertEquals(0, AppHost.printerBytes().size)
    }
}
