/*
 * Holds an ActivityResult; invoking it reads the result's class and returns Unit.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.activity.result.ActivityResult

class ResultHolder(private val result: ActivityResult): Function0<Unit> {
    override fun invoke() {
        result::class.java
    }

}
