package com.alrivik.chat.function

import com.alrivik.chat.config.ImageSugConfig

/** The functions and suggestions read from a successful function response. */
class ParseResult(val functionGroup: FunctionGroup?, val sugConfig: ImageSugConfig?)
