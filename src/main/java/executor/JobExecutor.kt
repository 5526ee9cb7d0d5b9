package executor

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A thread pool for use case work. Its threads are daemons, so they never keep the process alive.
 */
class JobExecutor(corePoolSize: Int, maxPoolSize: Int, keepAliveTime: Long, unit: TimeUnit) : Executor {
    private val pool = ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, LinkedBlockingQueue(),
        ThreadFactory { Thread(it, "job-executor").apply { isDaemon = true } })

    override fun execute(command: Runnable) {
        pool.execute(command)
    }
}
