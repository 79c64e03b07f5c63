/*
 * Creates and shares one set of executors: a single-thread pool for disk work, so those tasks run
 * one at a time in submission order, a three-thread pool for network work, and one that posts to
 * the main thread. getInstance builds them lazily with double-checked locking, and each accessor
 * returns the same executor every time.
 */
package rs.brarolix.nearbywiki.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application: a single disk IO thread,
 * a network pool of three threads and the main thread.
 */

class AppExecutors private constructor(private val diskIO: Executor,
                                       private val networkIO: Executor,
                                       private val mainThread: Executor) {

    fun diskIO(): Executor = diskIO

    fun mainThread(): Executor = mainThread

    fun networkIO(): Executor = networkIO

    companion object {
        @Volatile
        private var INSTANCE: AppExecutors? = null
        private val LOCK = Any()

        fun getInstance(): AppExecutors =
                INSTANCE
                        ?: synchronized(this) {
                            // Re-checked under the lock so concurrent first calls share one
                            // instance.
                            INSTANCE?.let { return it }
                            val executors = AppExecutors(
                                    Executors.newSingleThreadExecutor(),
                                    Executors.newFixedThreadPool(3),
                                    MainThreadExecutor())
                            INSTANCE = executors
                            return executors
                        }
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * Returns at once; the command runs later on the main thread, after tasks already queued
         * there.
         */
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
