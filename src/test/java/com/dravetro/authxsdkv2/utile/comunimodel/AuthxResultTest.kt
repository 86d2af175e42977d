/*
 * Checks that AuthxResult's error factory fills status, data and an error object from its
 * arguments, with isException defaulting to false. Success and loading results carry no error.
 */
package com.dravetro.authxsdkv2.utile.comunimodel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthxResultTest {

    @Test
    fun onlyTheErrorFactoryCarriesAnError() {
        // The arguments in order are isException, error code, message, and the data kept alongside
        // the error.
        val error = AuthxResult.error(true, "500", "boom", "kept")
        assertEquals(AuthxResult.Status.ERROR, error.status)
        assertEquals("kept", error.data)
        assertEquals("500", error.error!!.errorCode)
        assertEquals("boom", error.error!!.errorMessage)
        assertEquals(true, error.error!!.isException)
        assertEquals(false, AuthxResult.error<String>().error!!.isException)

        assertNull(AuthxResult.success("x").error)
        assertNull(AuthxResult.loading<String>().error)
    }
}
