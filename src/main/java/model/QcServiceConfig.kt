package model

/** The configuration that the Qc services are started with: the chat client's config. */
typealias QcServiceConfig = app.chat.model.ClientConfig
