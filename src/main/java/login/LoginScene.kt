package login

/** Where a login check comes from. */
enum class LoginScene {
    Chat,
    ChatTool,
    AiTool
}
