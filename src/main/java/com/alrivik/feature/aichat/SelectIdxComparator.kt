package com.alrivik.feature.aichat

import app.qa.QcEnv

/**
 * The issue settings a user-action report config is built with: the tag the reports are filed
 * under, and the API base URL for the given environment (online, pre or daily).
 */
interface SelectIdxComparator {
    fun getIssueTag(): String

    fun getApiBase(env: QcEnv): String
}
