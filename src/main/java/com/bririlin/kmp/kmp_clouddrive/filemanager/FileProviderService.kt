package com.bririlin.kmp.kmp_clouddrive.filemanager

/**
 * The type the host registers its local-file provider under: the same service as
 * [IFileProviderService].
 */
typealias FileProviderService = IFileProviderService
