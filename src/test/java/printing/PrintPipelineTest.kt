/*
 * Robolectric tests of the print path, from page elements to the printer's outcome. They check the
 * ESC/POS bytes PrintConverter emits for text and a QR code, and the receipt title LocalDatabase
 * puts first for each OrderMode. They check that BluetoothConnectUseCase leaves the socket
 * unconnected when its observer is disposed mid-connect, how FailedTaskQueue keeps and replays
 * failed jobs, and how AggregatePrintListener merges two printers' outcomes into one
 * OrderCallback. Each test builds its own objects, and the tests that wait on other threads poll
 * with a time limit.
 */
package printing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.os.Looper
import app.bluetooth.print.BluetoothConnectUseCase
import executor.ThreadSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.UUID
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment
import app.style.PrintJob
import app.style.QrCode
import app.style.Text
import app.style.TextFont
import converter.PrintConverter
import database.LocalDatabase
import database.OrderMode
import exceptions.PrintException
import io.reactivex.exceptions.CompositeException
import model.OrderModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import page.PageSize
import printing.queue.AggregatePrintListener
import printing.queue.FailedTaskQueue
import printing.queue.OrderCallback
import printing.queue.PrintListenerAdapter
import printing.queue.PrintResult

@RunWith(RobolectricTestRunner::class)
class PrintPipelineTest {

    /**
     * Takes ints so expected bytes can be written as hex; toByte wraps values above 0x7F, so 0xD7
     * becomes -41, matching what the converter emits.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun converterWritesEscPosForTextAndQrCode() {
        // The converter returns one chunk per element between a leading and a trailing chunk, so
        // this two-element list gives four chunks.
        val chunks = PrintConverter().convert(listOf(Text(TextFont(2, 2, 1), "桌A"), QrCode("ab")))
        // ESC @, the printer initialise command.
        assertArrayEquals(bytes(0x1B, 0x40), chunks[0])
        // GS ! 0x11 (double width and height), ESC E 1 (bold), the GBK text, LF.
        assertArrayEquals(bytes(0x1D, 0x21, 0x11, 0x1B, 0x45, 1, 0xD7, 0xC0, 0x41, 0x0A), chunks[1])
        val qr = chunks[2]
        // The store command carries the data length plus three: 5, 0, then 1, 'P', '0' and the data.
        val store = bytes(0x1D, 0x28, 0x6B, 5, 0, 0x31, 0x50, 0x30, 'a'.code, 'b'.code)
        // windowed scans every run of ten consecutive bytes, so the store command only has to
        // appear somewhere in the QR chunk, whatever commands surround it.
        assertTrue(qr.toList().windowed(store.size).contains(store.toList()))
        // The QR chunk must end with the print-symbol command, whose length 3, 0 counts its three
        // bytes 1, 'Q', '0', followed by a line feed.
        assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30, 0x0A), qr.copyOfRange(qr.size - 9, qr.size))
        // ESC d 4 feeds four lines, then GS V 1 cuts the paper.
        assertArrayEquals(bytes(0x1B, 0x64, 4, 0x1D, 0x56, 1), chunks.last())
    }

    @Test
    fun localDatabasePrintsTheReceiptOfEachMode() {
        val database = LocalDatabase(RuntimeEnvironment.getApplication())
        val titles = mapOf(OrderMode.ORDER to "结账单", OrderMode.PRE_CHECK_OUT to "预结单", OrderMode.LEAVE to "离店单")
        for ((mode, title) in titles) {
            // Set from the callback, which may run on another thread or on the main looper.
            var failure: Throwable? = null
            // No printer is connected, so the print fails with the job it built.
            database.print(OrderModel(tableName = "A8"), object : OrderCallback {
                override fun onSuccess(result: PrintResult) {}

                override fun onError(throwable: Throwable) {
                    failure = throwable
                }
            }, mode)
            // Polls for up to five seconds, idling the main looper so callbacks posted there run.
            // If time runs out, failure is still null and the cast below fails the test.
            val end = System.currentTimeMillis() + 5000
            while (failure == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // single() also asserts that the failure carries exactly one job.
            val job = (failure as PrintException).failedTasks().single()
            // trim() ignores any spaces or line breaks around the title.
            assertEquals(title, (job.tasks.first() as Text).content.trim())
            assertEquals(1, job.copies)
        }
    }

    @Test
    fun connectClosesTheSocketWhenItsSubscriberLeftDuringTheConnect() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        // The shadow device hands out one socket, so this is the one the use case connects.
        val socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID())
        // Holds connect until unblockConnect, so the worker thread stays inside the connect.
        shadowOf(socket).blockConnect()
        lateinit var worker: Thread
        // Starts a new thread for each task and keeps the last one, so the test can watch and join
        // it.
        val executor = Executor { worker = Thread(it).apply { start() } }
        val observer = object : DisposableObserver<BluetoothSocket>() {
            override fun onNext(t: BluetoothSocket) {}

            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        }
        BluetoothConnectUseCase(executor, ThreadSchedulers).execute(observer, BluetoothConnectUseCase.Params(device = device, delayTime = 0))
        // Dispose must come while connect is blocked. Spinning until the worker waits or dies
        // ensures the observer leaves during the connect and not before it starts.
        while (worker.isAlive && worker.state != Thread.State.WAITING) Thread.sleep(5)
        observer.dispose()
        shadowOf(socket).unblockConnect()
        // A bounded join, so a worker stuck in connect cannot hang the test.
        worker.join(5000)
        assertFalse(socket.isConnected)
    }

    /**
     * Records each batch and its listener instead of printing, so a test can drive failures by
     * hand.
     */
    private class RecordingQueue(maxSize: Int) : FailedTaskQueue(PageSize.SIZE_58, maxSize, true) {
        val printed = mutableListOf<List<PrintJob>>()
        lateinit var listener: PrintListenerAdapter

        override fun printTasks(tasks: List<PrintJob>, remark: String?, listener: PrintListenerAdapter) {
            printed.add(tasks)
            this.listener = listener
        }

        /**
         * Relies on printTask reaching printTasks, which sets listener; otherwise the lateinit
         * read below throws.
         */
        fun fail(job: PrintJob) {
            printTask(job, null, false, true, null)
            listener.onError(PrintException(listOf(job), "paper out", null))
        }
    }

    @Test
    fun failedTaskQueueReprintsFailedJobsFirstAndDropsTheOldest() {
        // With a capacity of two, the third failure pushes out the first: [first, second] becomes
        // [second, third].
        val queue = RecordingQueue(maxSize = 2)
        val first = PrintJob(listOf())
        val second = PrintJob(listOf())
        val third = PrintJob(listOf())
        queue.fail(first)
        queue.fail(second)
        queue.fail(third)
        assertEquals(listOf(second, third), queue.failedTasks)

        val next = PrintJob(listOf())
        // The stored failed jobs go ahead of the new job in one batch, and the failed list is
        // emptied.
        queue.print(next, null, null)
        assertEquals(listOf(second, third, next), queue.printed.last())
        assertEquals(0, queue.failedTaskCount)
        // A failure of print itself is not kept.
        queue.listener.onError(PrintException(listOf(next), "paper out", null))
        assertEquals(0, queue.failedTaskCount)
    }

    private class Outcome : OrderCallback {
        val errors = mutableListOf<Throwable>()
        var completed = false

        override fun onSuccess(result: PrintResult) {}

        override fun onError(throwable: Throwable) {
            errors.add(throwable)
        }

        override fun onComplete() {
            completed = true
        }
    }

    @Test
    fun aggregateListenerReportsTheFailureOfOneOfTwoPrinters() {
        val failure = IllegalStateException("printer 2 failed")

        val waiting = Outcome()
        // With errorPending false, the aggregate holds an error until every added printer
        // finishes. Here printer one fails and printer two completes, giving one
        // CompositeException and no onComplete.
        val aggregate = AggregatePrintListener(waiting, errorPending = false)
        aggregate.addPrinter()
        aggregate.addPrinter()
        aggregate.onError(failure)
        assertTrue(waiting.errors.isEmpty())
        aggregate.onComplete()
        assertEquals(listOf(failure), (waiting.errors.single() as CompositeException).exceptions)
        assertEquals(false, waiting.completed)

        // With errorPending, the first error is reported before the other printer finishes.
        val eager = Outcome()
        // Built without errorPending, so the first error goes out at once.
        val eagerAggregate = AggregatePrintListener(eager)
        eagerAggregate.addPrinter()
        eagerAggregate.addPrinter()
        eagerAggregate.onError(failure)
        assertEquals(1, eager.errors.size)
        // The last printer finishing does not report the same failure again.
        eagerAggregate.onComplete()
        assertEquals(1, eager.errors.size)

        // A failure of the last printer to finish is reported too.
        val lastFails = Outcome()
        // Same outcome with the order reversed: a completion first, then the failure.
        val lastFailsAggregate = AggregatePrintListener(lastFails, errorPending = false)
        lastFailsAggregate.addPrinter()
        lastFailsAggregate.addPrinter()
        lastFailsAggregate.onComplete()
        lastFailsAggregate.onError(failure)
        assertEquals(listOf(failure), (lastFails.errors.single() as CompositeException).exceptions)

        val allDone = Outcome()
        // Two printers are added, so completion is reported only after the second onComplete.
        val clean = AggregatePrintListener(allDone)
        clean.addPrinter()
        clean.addPrinter()
        clean.onComplete()
        assertEquals(false, allDone.completed)
        clean.onComplete()
        assertTrue(allDone.completed)
    }
}
