package com.bririlin.kmp.kmp_clouddrive.video.controller
