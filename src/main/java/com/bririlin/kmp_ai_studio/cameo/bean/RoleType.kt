/*
 * Eight constants naming the kinds of entry a role can take.
 */
package com.bririlin.kmp_ai_studio.cameo.bean

enum class RoleType {
    ME,
    CREATE_ME,
    DELETE_ME,
    OTHER,
    INVITE_OTHER,
    DIVIDER,
    INVITE_PLACEHOLDER,
    PIC_UPLOAD,
}
