package com.bririlin.kmp_ai_studio.privacy

/**
 * Device permission categories.
 */
enum class PermissionType { Microphone, Camera }
