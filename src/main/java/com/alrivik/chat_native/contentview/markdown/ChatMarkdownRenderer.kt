package com.alrivik.chat_native.contentview.markdown

/** The renderer a markdown view draws with; the same as [BaseMarkdownRenderer]. */
internal typealias ChatMarkdownRenderer = BaseMarkdownRenderer
