package rs.brarolix.nearbywiki.utils

import java.util.concurrent.Executor

/**
 * All three helpers share the single AppExecutors instance.
 */
fun mainIO(): Executor {
    //TODO
    //Improve this ExecutorHelper. To handle other threads if needed.
    return AppExecutors.getInstance().mainThread()
}

/**
 * Single thread, so tasks here never overlap.
 */
fun diskIO(): Executor {
    return AppExecutors.getInstance().diskIO()
}

fun networkIO(): Executor {
    return AppExecutors.getInstance().networkIO()
}
