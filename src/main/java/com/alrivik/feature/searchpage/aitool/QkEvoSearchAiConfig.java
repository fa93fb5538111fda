package com.alrivik.feature.searchpage.aitool;

/**
 * The built-in AI tools of the search page. Each carries the tool key that the CMS tool list,
 * the "tool_id" source param and the tool panels use, its default title, its built-in icon, and
 * the defaults for the deeplink (empty: the tool opens inside the search page), whether opening
 * it closes the search page ("1") and its small icon. The CMS config overrides all but the key.
 */
public enum QkEvoSearchAiConfig {
    AI_WRITE("ai_write", "AI写作", "ai_tool_write_hardcode.png"),
    AI_PIC("ai_pic", "AI生图", "ai_tool_pic_hardcode.png"),
    AI_EDIT_PIC("ai_edit_pic", "AI改图", "ai_tool_edit_pic_hardcode.png"),
    AI_SCHOLARSHIP("academic_search", "学术搜索", "ai_tool_scholar_hardcode.png"),
    AI_ANSWER_QUESTION("ai_answer_question", "AI解题", "ai_tool_answer_hardcode.png"),
    AI_FILE_SUMMARIZE("ai_file_summarize", "文件总结", "ai_tool_summary_hardcode.png"),
    AI_TRANSLATE("ai_translate", "翻译", "ai_tool_tran_hardcode.png"),
    AI_VIDEO_SUMMARIZE("ai_video_summarize", "视频总结", "ai_tool_video_summary_hardcode.png"),
    AI_VIDEO("ai_video", "AI视频", "ai_tool_video_hardcode.png");

    private final String key;
    private final String title;
    private final String hardCodeIcon;

    QkEvoSearchAiConfig(String key, String title, String hardCodeIcon) {
        this.key = key;
        this.title = title;
        this.hardCodeIcon = hardCodeIcon;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /** The icon shipped with the app, used when the CMS gives none. */
    public String getHardCodeIcon() {
        return hardCodeIcon;
    }

    /** Built-in tools open inside the search page, so they have no deeplink of their own. */
    public String getDeeplink() {
        return "";
    }

    /** "0": opening a built-in tool keeps the search page. */
    public String getClosePage() {
        return "0";
    }

    /** The small icon is the built-in icon. */
    public String getSmallIcon() {
        return hardCodeIcon;
    }
}
