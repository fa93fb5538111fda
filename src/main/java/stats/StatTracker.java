/*
 * Each event builds a fresh argument map, usually seeded by args with its first named value, adds
 * any further values, and passes it with a fixed event name to send, the one place that reaches
 * StatAgent.onEvent. Booleans become "1" or "0" and counts their decimal text, so every value sent
 * is a string. No state is kept between calls, so the methods can be called in any order.
 */
package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * The photo translation stats: the result page's actions (toggles, retry, crop, save, quiz ...)
 * and the share / export page. Each action is one event with the values it names; null values
 * are sent as "".
 */
public final class StatTracker {

    private StatTracker() {
    }

    // ---- share / export ----

    public static void statExportStart() {
        // Events with no values still get their own new empty map, since send passes each map on
        // as given.
        send("translate_export_start", new HashMap<>());
    }

    public static void statShareShow() {
        send("translate_share_show", new HashMap<>());
    }

    // ---- result page ----

    public static void trackPageLoad(String text, String sourceLanguage, String targetLanguage, int pageCount) {
        // Only text goes through args; the languages are added with nonNull and the page count as
        // its decimal text, so 2 pages gives page_count "2".
        HashMap<String, String> args = args("text", text);
        args.put("source_lang", nonNull(sourceLanguage));
        args.put("target_lang", nonNull(targetLanguage));
        args.put("page_count", String.valueOf(pageCount));
        send("translate_result_load", args);
    }

    public static void trackOpenResultPage(String imagePath) {
        send("translate_result_open", args("image_path", imagePath));
    }

    public static void trackToggleOriginal(boolean showOriginal, String imagePath) {
        HashMap<String, String> args = args("image_path", imagePath);
        // true sends show "1" and false sends "0"; the retranslate and quiz events encode their
        // flags the same way.
        args.put("show", showOriginal ? "1" : "0");
        send("translate_toggle_original", args);
    }

    public static void trackToggleTranslation(boolean showTranslation, String imagePath) {
        HashMap<String, String> args = args("image_path", imagePath);
        args.put("show", showTranslation ? "1" : "0");
        send("translate_toggle_translation", args);
    }

    public static void trackCancel(String imagePath) {
        send("translate_cancel", args("image_path", imagePath));
    }

    public static void trackRetryClick(String imagePath) {
        send("translate_retry_click", args("image_path", imagePath));
    }

    public static void trackRetranslate(boolean fromQuiz, String imagePath) {
        HashMap<String, String> args = args("image_path", imagePath);
        args.put("from_quiz", fromQuiz ? "1" : "0");
        send("translate_retranslate", args);
    }

    public static void trackQuizShow(boolean show, String imagePath) {
        HashMap<String, String> args = args("image_path", imagePath);
        args.put("show", show ? "1" : "0");
        send("translate_quiz_show", args);
    }

    public static void trackQuizDismiss(String imagePath) {
        send("translate_quiz_dismiss", args("image_path", imagePath));
    }

    public static void trackCrop(String imagePath) {
        send("translate_crop", args("image_path", imagePath));
    }

    public static void trackEditTranslate(String imagePath) {
        send("translate_edit", args("image_path", imagePath));
    }

    public static void trackSave(String text, String imagePath) {
        // text seeds the map and image_path is added after it; the keys differ, so neither value
        // overwrites the other.
        HashMap<String, String> args = args("text", text);
        args.put("image_path", nonNull(imagePath));
        send("translate_save", args);
    }

    public static void trackCopyAll(String text, String extra) {
        HashMap<String, String> args = args("text", text);
        args.put("extra", nonNull(extra));
        send("translate_copy_all", args);
    }

    public static void trackWordOcr(String text, String extra) {
        HashMap<String, String> args = args("text", text);
        args.put("extra", nonNull(extra));
        send("translate_word_ocr", args);
    }

    public static void trackOpenWeb(String text) {
        send("translate_open_web", args("text", text));
    }

    public static void trackAddMore(int pageCount) {
        // The count is converted before args, so page_count is never empty here: 0 pages gives
        // "0".
        send("translate_add_more", args("page_count", String.valueOf(pageCount)));
    }

    public static void trackExit() {
        // Same event name as trackExit(String), but with no url key, so the two exits differ only
        // by whether url is present.
        send("translate_exit", new HashMap<>());
    }

    /** The result page of {@code url} loaded with its items and pages. */
    public static void trackPageLoaded(String url, int itemCount, int pageCount) {
        // Unlike trackPageLoad, this event carries the url and an item count instead of the text
        // and languages.
        HashMap<String, String> args = args("url", url);
        args.put("item_count", String.valueOf(itemCount));
        args.put("page_count", String.valueOf(pageCount));
        send("translate_page_loaded", args);
    }

    /** A page turn, "1" to the previous page and "0" to the next, with the page count. */
    public static void trackPageTurn(String direction, int pageCount) {
        HashMap<String, String> args = args("direction", direction);
        args.put("page_count", String.valueOf(pageCount));
        send("translate_page_turn", args);
    }

    /** Same as {@link #trackPageTurn(String, int)}. */
    public static void track(String direction, int pageCount) {
        // Sends translate_page_turn exactly as trackPageTurn does; direction is not checked, so
        // text other than "1" or "0" is passed on unchanged.
        trackPageTurn(direction, pageCount);
    }

    /** The result page of {@code url} was left. */
    public static void trackExit(String url) {
        send("translate_exit", args("url", url));
    }

    private static HashMap<String, String> args(String key, String value) {
        HashMap<String, String> args = new HashMap<>();
        // Null becomes "" here, so the first value of every seeded map is a string.
        args.put(key, nonNull(value));
        return args;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static void send(String event, HashMap<String, String> args) {
        // Every method, the delegating ones included, ends here with its event name and map.
        StatAgent.onEvent(event, args);
    }
}
