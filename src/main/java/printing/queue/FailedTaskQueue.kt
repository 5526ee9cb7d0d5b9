/*
 * Keeps a bounded deque of failed print jobs and lets subclasses print a job alone or together
 * with the cached failures. printTask can drain the cache ahead of the new job, then passes the
 * batch to printTasks with a RemarkListener. When onFailure was requested and that listener sees a
 * PrintException, it puts the exception's failed jobs back into the cache before forwarding the
 * error. Adding and printing synchronize on the instance, so draining and refilling do not
 * interleave.
 */
package printing.queue

import app.style.PrintJob
import exceptions.PrintException
import logging.DebugLog
import page.PageSize
import java.util.concurrent.ConcurrentLinkedDeque

abstract class FailedTaskQueue(pageSize: PageSize, // 缓存失败任务的最大数量
                               private val maxSize: Int, // 是否启用重复打印功能
                               private val retryEnabled: Boolean) {
    open val pageSize: PageSize = pageSize
    // 重复打印 任务队列
    private val failedTaskDeque = ConcurrentLinkedDeque<PrintJob>()

    @Synchronized
    fun addFailedTasks(tasks: List<PrintJob>) {
        // 不缓存任务
        if (maxSize <= 0) {
            // With maxSize zero or negative nothing is cached, so failures are dropped.
            return
        }
        DebugLog.info("add failed tasks " + tasks.size)
        failedTaskDeque.addAll(tasks)
        // 超出上限时移除最早缓存的任务
        while (failedTaskCount > maxSize) {
            try {
                // The oldest jobs go first because poll removes from the head; with maxSize 3,
                // holding 2 and adding 3 drops the first 2.
                failedTaskDeque.poll()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * 执行打印任务
     *
     * @param tasks     打印任务
     * @param remark    打印备注， 用于区分不同打印机信息
     * @param listener  printing listener
     */
    protected abstract fun printTasks(tasks: List<PrintJob>, remark: String?, listener: PrintListenerAdapter)

    /**
     * 打印任务
     *
     * @param task   打印的任务
     * @param remark 打印机备注
     */
    open fun print(task: PrintJob, remark: String?, listener: OrderCallback?) {
        // Cached failures join the job only when retry is enabled, and failures of this batch are
        // not re-cached on this path.
        printTask(task, remark, retryEnabled, false, listener)
    }

    /**
     * 打印任务
     *
     * @param task           打印的任务
     * @param remark         打印机备注
     * @param withFailedTask 是否包含异常的任务，一起打印
     * @param onFailure      打印失败后是否将异常的任务在下次打印时重试
     * @param listener       打印回调
     */
    @Synchronized
    fun printTask(task: PrintJob, remark: String?,
                  withFailedTask: Boolean,
                  onFailure: Boolean,
                  listener: OrderCallback?) {
        val printTasks: MutableList<PrintJob>
        if (withFailedTask) {
            // Failed jobs come first in deque order and the new job last; for example, 2 cached
            // failures give a batch of 3.
            printTasks = ArrayList(1 + failedTaskCount)
            printTasks.addAll(failedTaskDeque)
            // 清空 失败列表
            clearFailedTasks()
            printTasks.add(task)
        } else {
            printTasks = mutableListOf(task)
        }

        this.printTasks(printTasks, remark, RemarkListener(onFailure, remark, listener))
    }

    fun clearFailedTasks() {
        DebugLog.info("清空失败任务 size = $failedTaskCount")
        failedTaskDeque.clear()
    }

    /**
     * Size walks the whole concurrent deque, so it costs linear time.
     */
    val failedTaskCount: Int
        get() = failedTaskDeque.size

    val failedTasks: List<PrintJob>
        get() = failedTaskDeque.toList()

    private inner class RemarkListener(// 是否将异常的任务加入到下次的打印中
            private val reprintOnFailure: Boolean, private val remark: String?, private val listener: OrderCallback?) : PrintListenerAdapter() {
        override fun onComplete() {
            DebugLog.info("remark = $remark 监听打印任务 打印完成")
            listener?.onComplete()
        }

        override fun onSuccess(t: PrintResult) {
            DebugLog.info("监听打印任务 print success remark = $remark")
            listener?.onSuccess(t)
        }

        override fun onError(e: Throwable) {
            DebugLog.error("remark = $remark 监听打印任务 打印失败 " + e.message)
            // Only a PrintException carries the failed jobs; other errors are only forwarded.
            if (reprintOnFailure && e is PrintException) {
                DebugLog.error("打印出现异常 " + e.reason())
                // 将打印异常的任务缓存起来
                addFailedTasks(e.failedTasks())
            }
            listener?.onError(e)
        }

    }


    companion object
}
