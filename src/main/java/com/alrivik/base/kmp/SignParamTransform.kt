package com.alrivik.base.kmp

/**
 * Turns one value of the sign string into its text for [SecurityBxManager]: the value itself, or
 * an empty part for a value that is missing.
 */
internal class SignParamTransform : (String?) -> CharSequence {

    override fun invoke(param: String?): CharSequence = param ?: ""
}
