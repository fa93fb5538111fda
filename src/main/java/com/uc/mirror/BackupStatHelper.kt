package com.uc.mirror

/** The subtitle of a cast video: the same type as [VideoCastSubtitle]. */
typealias BackupStatHelper = VideoCastSubtitle
