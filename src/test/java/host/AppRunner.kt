package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app in its host and runs a script of calls, one a line: channel, method and, for the
 * print methods, the path of an order JSON file (from the project folder). Named so the suite does not run it by itself:
 * mvn -q test -Dtest=AppRunner -Dcalls=samples/calls.txt [-Dprinted=printed.bin]
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val script = File(System.getProperty("calls") ?: error("name the calls file with -Dcalls=FILE"))
        val activity = AppHost.start()
        for (line in script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val parts = line.split(Regex("\\s+"))
            val arguments = parts.getOrNull(2)?.let { mapOf("order" to File(it).readText()) }
            val reply = AppHost.call(activity, parts[0], parts[1], arguments)
            println("${parts[1]} -> ${reply ?: "no reply came"}")
            shadowOf(activity.application).nextStartedActivity?.let { println("  started activity: $it") }
        }
        println("printer received:")
        println(AppHost.printedText())
        System.getProperty("printed")?.let { File(it).writeBytes(AppHost.printerBytes()) }
    }
}
