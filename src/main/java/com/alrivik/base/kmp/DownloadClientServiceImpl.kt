package com.alrivik.base.kmp

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveDownloadClient

/**
 * The app's cloud-drive download client, registered under [CloudDriveDownloadClient] at start-up.
 * The interface declares no calls of its own, so the instance only marks that the host provides
 * one.
 */
class DownloadClientServiceImpl : CloudDriveDownloadClient
