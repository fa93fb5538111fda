/*
 * Declares a role list view model extension whose body does nothing when called.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

suspend fun CameoRoleListVM.getRecommendAuthorRoles() {
}
