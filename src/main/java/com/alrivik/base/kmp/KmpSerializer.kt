package com.alrivik.base.kmp

import kmpupload.Serializer

/**
 * The host's [Serializer]; the interface declares nothing yet, so neither does this.
 */
class KmpSerializer : Serializer
