/*
 * Extensions that post AuthxResult states to a MutableLiveData. setLoading and setError carry over
 * the data of the current value, while setSuccess replaces it with the new value.
 */
package com.dravetro.authxsdkv2.utile.comunimodel

import androidx.lifecycle.MutableLiveData

import com.dravetro.authxsdkv2.dto.AuthxError

fun <T> MutableLiveData<AuthxResult<T>>.setLoading() {
    // value holds only what has already been delivered, not a post still pending, so the kept data
    // comes from the last delivered result.
    val currentValue = this.value
    this.postValue(AuthxResult(AuthxResult.Status.LOADING, currentValue?.data))
}

fun <T> MutableLiveData<AuthxResult<T>>.setError(
    isException: Boolean?=false,
    errorCode: String? = null,
    errorMessage: String? = null
) {
    val currentValue = this.value
    this.postValue(
        AuthxResult(
            AuthxResult.Status.ERROR,
            currentValue?.data,
            AuthxError().apply {
                this.errorMessage = errorMessage
                this.errorCode = errorCode
                this.isException = isException
            })
    )
}

fun <T> MutableLiveData<AuthxResult<T>>.setSuccess(newValue: T?) {
    this.postValue(AuthxResult(AuthxResult.Status.SUCCESS, newValue))
}
