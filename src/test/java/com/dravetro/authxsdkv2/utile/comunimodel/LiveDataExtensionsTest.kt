/*
 * Checks the setSuccess and setError extensions on MutableLiveData of AuthxResult. An error keeps
 * the data of the value before it, while a success replaces the data and clears the error.
 */
package com.dravetro.authxsdkv2.utile.comunimodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveDataExtensionsTest {

    @Test
    fun errorKeepsTheLastDataAndSuccessReplacesIt() {
        val live = MutableLiveData<AuthxResult<String>>()
        live.setSuccess("first")
        // The main looper is idled after each call so that any value posted to the main thread has
        // landed before the next call reads or replaces it.
        ShadowLooper.idleMainLooper()
        live.setError(true, "401", "denied")
        ShadowLooper.idleMainLooper()
        val error = live.value!!
        assertEquals(AuthxResult.Status.ERROR, error.status)
        // "first" survives from the earlier success even though setError is given no data.
        assertEquals("first", error.data)
        assertEquals("401", error.error?.errorCode)
        assertEquals("denied", error.error?.errorMessage)
        assertTrue(error.error?.isException == true)

        // A null success still replaces the old data and leaves no error.
        live.setSuccess(null)
        ShadowLooper.idleMainLooper()
        assertEquals(AuthxResult.Status.SUCCESS, live.value!!.status)
        assertNull(live.value!!.data)
        assertNull(live.value!!.error)
    }
}
