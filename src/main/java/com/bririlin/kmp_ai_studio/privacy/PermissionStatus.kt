package com.bririlin.kmp_ai_studio.privacy

/**
 * Device permission status.
 */
enum class PermissionStatus { NotDetermined, Restricted, Denied, Authorized }
