/*
 * Two-state flag recording whether a timer is started or stopped.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class TimerStatus {
    STARTED,
    STOPPED
}
