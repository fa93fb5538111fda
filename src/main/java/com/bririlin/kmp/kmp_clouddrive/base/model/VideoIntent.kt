package com.bririlin.kmp.kmp_clouddrive.base.model

/** An intent a video player view sends to its controllers (play, switch, show a panel...). */
interface VideoIntent
