package com.bririlin.kmp.kmp_clouddrive.api

/**
 * The host's cloud-drive download client: the app registers its implementation under this type at
 * start-up, for the shared cloud-drive code to look it up.
 */
interface CloudDriveDownloadClient
