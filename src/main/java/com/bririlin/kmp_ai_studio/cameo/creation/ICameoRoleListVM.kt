/*
 * Declares an interface with no members of its own beyond a nested enum of six role list kinds.
 */
package com.bririlin.kmp_ai_studio.cameo.creation

interface ICameoRoleListVM {

    enum class RoleListType {
        FULL_SCREEN_SEARCH,
        RECOMMEND,
        HOT,
        FRIEND,
        RECENT,
        ACCESS
        ;
    }
}
