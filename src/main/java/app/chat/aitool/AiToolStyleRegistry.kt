/*
 * Maps keys to styles; getStyle returns null for a null or unregistered key, and callers fall back
 * to defaultStyle.
 */
package app.chat.aitool

/**
 * 工具样式注册表，按 key 查找 Style，未注册时使用默认 Style
 */
class AiToolStyleRegistry {
    private val styles: MutableMap<String, AiToolStyle> = mutableMapOf()
    var defaultStyle: AiToolStyle = AiToolStyle()
    fun getStyle(key: String?): AiToolStyle? {
        return key?.let { styles[it] }
    }
}
