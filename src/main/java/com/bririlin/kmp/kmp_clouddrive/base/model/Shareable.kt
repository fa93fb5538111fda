package com.bririlin.kmp.kmp_clouddrive.base.model

/** Something that can be shared from the cloud drive: a file, or a group of files. */
interface Shareable
