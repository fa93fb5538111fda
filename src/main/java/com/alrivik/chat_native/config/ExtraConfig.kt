package com.alrivik.chat_native.config

/** Run-time extras an agent's config carries besides its static parts; none are defined yet. */
class ExtraConfig
