package com.alrivik.feature.player.helper

/** A resolution name the picker can return: one that is there and not empty. */
object ResolutionNameValidator {

    fun isValid(name: String?): Boolean = !name.isNullOrEmpty()
}
