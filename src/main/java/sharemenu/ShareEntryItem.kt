package sharemenu

/**
 * 分享菜单的一个入口：要分享的链接及其标题。
 */
data class ShareEntryItem(
    val url: String,
    val title: String? = null,
)
