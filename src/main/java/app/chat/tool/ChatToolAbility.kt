package app.chat.tool

/**
 * The chat input's tool ability under the name this package's users import; it is
 * [chattool.ChatToolAbility], which the AI tool controllers are built on.
 */
typealias ChatToolAbility = chattool.ChatToolAbility
