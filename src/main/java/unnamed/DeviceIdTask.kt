package unnamed

import android.content.SharedPreferences
import com.dravetro.authxsdkv2.utile.CommonUtils
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Generates the device id on a worker thread and stores it under "pre_device_id"; the latch is
 * released once it is stored.
 */
class DeviceIdTask(val preferences: SharedPreferences, val latch: CountDownLatch) {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}

/** Produces a new device id. */
class DeviceIdCallable(private val kind: Int, private val task: DeviceIdTask) : Callable<String> {
    override fun call(): String = CommonUtils.getUUID()
}

/** Stores the id the callable produced. */
class DeviceIdRunnable(private val kind: Int, private val future: Future<String>, private val task: DeviceIdTask) : Runnable {
    override fun run() {
        PreferenceStore.save(task.preferences, "pre_device_id", future.get())
        task.latch.countDown()
    }
}
