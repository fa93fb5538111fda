/*
 * Turns a window's load source value into two statistics labels by testing it against
 * BackupManager constants in one if-else chain. The first matching branch wins, so if two
 * constants ever shared a value the earlier branch would decide. Each call returns a two-element
 * array with the broad group at index 0 and the detail at index 1.
 */
package webmedia;

import com.alrivik.feature.webwindow.BackupManager;

/**
 * 将 webWindow 的 source（加载来源）解析为统计用的大类和小类字符串对，
 * 未识别的来源两者均为 unknown。
 */
public class WindowSourceMapper {

    /**
     * 根据 source 获取 [大类, 小类] 统计标签数组。
     */
    public static String[] getSourceLabels(int source) {
        String bigCategory, smallCategory;
        // Setting both labels before the chain means no branch needs an else. A new source only
        // needs its own branch added somewhere before the return.
        bigCategory = smallCategory = "unknown";
        // Eight sources use one word for both labels: normal, push, bookmark, doodle, airship,
        // crashrec, recent and navigation.
        if (source == BackupManager.LOAD_FROM_WEB) { // normal
            bigCategory = smallCategory = "normal";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_02) { // push
            bigCategory = smallCategory = "push";
        } else if (source == BackupManager.LOAD_FROM_BOOKMARK) { // bookmark
            bigCategory = smallCategory = "bookmark";
        } else if (source == BackupManager.LOAD_FROM_HISTORY) { // history
            // History is split unlike the others. LOAD_FROM_HISTORY gives history/web, while
            // LOAD_FROM_URL_HISTORY further down gives search/history, so the two must not be
            // swapped when sources are added.
            bigCategory = "history";
            smallCategory = "web";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_18) { // doodle
            bigCategory = smallCategory = "doodle";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_23) { // airship
            bigCategory = smallCategory = "airship";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_28) { // crashrec
            bigCategory = smallCategory = "crashrec";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_33) { // recent
            bigCategory = smallCategory = "recent";
        } else if (source == BackupManager.LOAD_FROM_NAVI) { // navigation
            bigCategory = smallCategory = "navigation";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_03) { // search default
            // Twelve sources share the search group, from this branch through the qrcode branch,
            // each with a distinct detail such as default, voice or qrcode.
            bigCategory = "search";
            smallCategory = "default";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_19) { // recommend
            bigCategory = "search";
            smallCategory = "recommend";
        } else if (source == BackupManager.LOAD_FROM_SEARCH) { // search webview
            bigCategory = "search";
            smallCategory = "webview";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_06) { // search voice
            bigCategory = "search";
            smallCategory = "voice";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_07) { // search evo_voice
            bigCategory = "search";
            smallCategory = "evo_voice";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_08) { // search free_copy
            bigCategory = "search";
            smallCategory = "free_copy";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_09) { // search vertical
            bigCategory = "search";
            smallCategory = "vertical";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_10) { // search inside_image
            bigCategory = "search";
            smallCategory = "inside_image";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_11) { // search outside_image
            bigCategory = "search";
            smallCategory = "outside_image";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_12) { // search suggestion
            bigCategory = "search";
            smallCategory = "suggestion";
        } else if (source == BackupManager.LOAD_FROM_URL_HISTORY) { // search history
            bigCategory = "search";
            smallCategory = "history";
        } else if (source == BackupManager.LOAD_FROM_QRCODE) { // search qrcode
            bigCategory = "search";
            smallCategory = "qrcode";
        } else if (source == BackupManager.LOAD_FROM_URL_A) { // url input
            // The three url entries differ only in the detail: input, paste or copy.
            bigCategory = "url";
            smallCategory = "input";
        } else if (source == BackupManager.LOAD_FROM_URL_B) { // url paste
            bigCategory = "url";
            smallCategory = "paste";
        } else if (source == BackupManager.LOAD_FROM_URL_C) { // url copy
            bigCategory = "url";
            smallCategory = "copy";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_17) { // cloud default
            // cloud/default reuses the detail "default", as search and tts do, so the second label
            // alone does not identify a source.
            bigCategory = "cloud";
            smallCategory = "default";
        } else if (source == BackupManager.LOAD_FROM_BOOKSHELF) { // novel shelf
            // novel and third each hold two sources: shelf and community, and view and search.
            bigCategory = "novel";
            smallCategory = "shelf";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_22) { // novel community
            bigCategory = "novel";
            smallCategory = "community";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_26) { // third view
            bigCategory = "third";
            smallCategory = "view";
        } else if (source == BackupManager.LOAD_FROM_SOURCE_27) { // third search
            bigCategory = "third";
            smallCategory = "search";
        } else if (source == BackupManager.LOAD_FROM_NOVEL_PLAYER_BACK) { // tts default
            // The last three sources map to tts with details default, auto_play and category.
            // Anything not matched by then keeps the initial pair.
            bigCategory = "tts";
            smallCategory = "default";
        } else if (source == BackupManager.LOAD_FROM_NOVEL_AUDIO) { // tts auto_play
            bigCategory = "tts";
            smallCategory = "auto_play";
        } else if (source == BackupManager.LOAD_FROM_PLAYLIST) { // tts category
            bigCategory = "tts";
            smallCategory = "category";
        }
        // A new array is built on each call, so a caller may change it without affecting later
        // results.
        return new String[]{bigCategory, smallCategory};
    }
}
