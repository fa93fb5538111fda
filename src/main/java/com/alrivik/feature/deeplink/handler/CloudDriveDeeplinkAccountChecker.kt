/*
 * Holds only a source-retained marker annotation for account check status values.
 */
package com.alrivik.feature.deeplink.handler

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class CloudDriveDeeplinkAccountChecker {

    @Retention(AnnotationRetention.SOURCE)
    annotation class AccountCheckStatus
}
