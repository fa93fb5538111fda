package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * Guest (not logged in) checks of the cloud player; they are CloudGuestChecker's.
 */
typealias CloudGuestUtil = CloudGuestChecker
