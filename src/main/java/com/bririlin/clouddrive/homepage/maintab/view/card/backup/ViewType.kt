/*
 * Enumerates view states in declaration order INIT, LOGOUT, OFF, ON.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

enum class ViewType {
    INIT, LOGOUT, OFF, ON }
