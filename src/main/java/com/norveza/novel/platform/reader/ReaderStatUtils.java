/*
 * Builds the string maps sent with reader statistics events and supplies the helpers they use.
 * buildStatParams classifies the book with getBookTypeName, which uses the is* checks to map
 * numeric type codes to names. It then adds chapter, cloud-drive or web-novel fields and finally
 * merges the book's own stat ParamMap, so those values override keys of the same name.
 * buildBaseStatParams wraps it, while getHostFromUrl, formatPercent and getScreenSize are
 * standalone helpers.
 */
package com.norveza.novel.platform.reader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.reader3.ReaderSettings;

@SuppressWarnings("deprecation")
public class ReaderStatUtils {
    public static final int defaultValue = 0;

    /**
     * One instance is shared by all formatPercent calls; the pattern "#0.#" keeps at least one
     * integer digit and at most one fractional digit.
     */
    private static DecimalFormat percentFormat;

    static {
        percentFormat = new DecimalFormat("#0.#");
    }

    /**
     * 构建自定义统计参数
     */
    public static HashMap<String, String> buildStatParams(ReadBookInfo readBookInfo) {
        // The map is returned even when readBookInfo is null, and it then still carries
        // pre_cache_num.
        HashMap<String, String> params = new HashMap<>();
        if (readBookInfo != null) {
            params.put("book_type", getBookTypeName(readBookInfo));
            params.put("book_id", readBookInfo.getBookId());
            params.put("book_name", readBookInfo.getBookName());
            params.put("author", readBookInfo.getAuthor());

            ChapterInfo chapterInfo = readBookInfo.getCurChapter();
            if (chapterInfo != null) {
                params.put("chapter", chapterInfo.getChapterName());
                // Web novels report the chapter URL and its host instead of a chapter id; every
                // other type reports chapter_id.
                if (isWebNovel(readBookInfo)) {
                    String url = chapterInfo.getChapterUrl();
                    params.put("url", url);
                    String host = getHostFromUrl(url);
                    params.put("host", host);
                } else {
                    params.put("chapter_id", chapterInfo.getCid());
                }
            }
        }

        // isClouddrive returns false for null, so the getters in this branch are reached only with
        // a non-null book.
        if (isClouddrive(readBookInfo)) {
            AccountManagerApi accountManagerApi = ServiceLocator.getService(AccountManagerApi.class);
            // log_type is "1" when the account service reports itself available and "0" otherwise.
            params.put("log_type", accountManagerApi.isAvailable() ? "1" : "0");
            params.put("file_id", readBookInfo.getBookId());
            params.put("title", readBookInfo.getBookName());
            params.put("file_source", readBookInfo.getFileSource());
            params.put("format", readBookInfo.getFileFormat());
            params.put("size", String.valueOf(readBookInfo.getBookDownSize()));
            params.put("path", readBookInfo.getFilePath());

            Map<Integer, ChapterInfo> chapterList = readBookInfo.getChapterList();
            // pages counts the entries in the chapter map, and is "0" when the map is null.
            String chapterCount = chapterList == null ? "0" : String.valueOf(chapterList.size());
            params.put("pages", chapterCount);

            params.put("file_preview_mode", "host");
            params.put("entry", "quarkhome");
            String userType = accountManagerApi.getToken(AccountManagerApi.Business.CLOUD_DRIVE);
            params.put("user_type", userType);
        } else if (isWebNovel(readBookInfo)) {
            AppAbilityApi appAbilityApi = ServiceLocator.getService(AppAbilityApi.class);
            params.put("worker_ver", appAbilityApi.getPackageName());
        }

        // Read from the "booksettings" prefs, with 10 when the key is absent.
        params.put("pre_cache_num", String.valueOf(SharedPrefsUtil.getInt2("booksettings", "web_novel_preload_count", 10)));

        // Merged last so the book's stat values, such as the novelid and hid put by
        // NovelScInfoParser, replace any earlier key of the same name.
        if (readBookInfo != null && readBookInfo.getNovelStatInfo() != null && readBookInfo.getNovelStatInfo().getParams() != null) {
            params.putAll(readBookInfo.getNovelStatInfo().getParams());
        }

        return params;
    }

    public static HashMap<String, String> buildBaseStatParams(ReadBookInfo readBookInfo) {
        HashMap<String, String> baseParams = new HashMap<>();

        if (readBookInfo != null) {
            baseParams.put("book_id", readBookInfo.getBookId());
            baseParams.put("book_type", getBookTypeName(readBookInfo));
        }

        // Keys from buildStatParams overwrite the two set above wherever they coincide.
        HashMap<String, String> params = buildStatParams(readBookInfo);
        baseParams.putAll(params);

        return baseParams;
    }

    /**
     * local is tested first, so a type-3 book is "local" before any other check runs. A non-null
     * book whose type matches none of 3 to 7 is "online", and null gives "".
     */
    public static String getBookTypeName(ReadBookInfo readBookInfo) {
        String bookType = "";
        if (readBookInfo == null) {
            return bookType;
        }
        if (!isLocal(readBookInfo)) {
            if (isClouddrive(readBookInfo)) {
                bookType = "clouddrive";
            } else if (isWebNovel(readBookInfo)) {
                bookType = "webnovel";
            } else if (isHimalaya(readBookInfo)) {
                bookType = "himalaya";
            } else if (isPodcast(readBookInfo)) {
                bookType = "podcast";
            } else {
                bookType = "online";
            }
        } else {
            bookType = "local";
        }
        return bookType;
    }

    /**
     * Each is* check compares getType() with one fixed code and treats a null book as false.
     */
    public static boolean isHimalaya(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return false;
        }
        return readBookInfo.getType() == 6 ? true : false;
    }

    public static boolean isPodcast(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return false;
        }
        return readBookInfo.getType() == 7 ? true : false;
    }

    public static boolean isWebNovel(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return false;
        }
        return readBookInfo.getType() == 5 ? true : false;
    }

    public static boolean isClouddrive(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return false;
        }
        return readBookInfo.getType() == 4 ? true : false;
    }

    public static boolean isTypeTwo(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return false;
        }
        return readBookInfo.getType() == 2 ? true : false;
    }

    public static boolean isLocal(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return false;
        }
        return readBookInfo.getType() == 3 ? true : false;
    }

    public static String getHostFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        int doubleSlash = url.indexOf("://");
        if (doubleSlash < 0) {
            url = "http://" + url;
        }

        try {
            URL purl = new URL(url);
            return purl.getHost();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Clamps to the range 0.1 to 100 and truncates to one decimal: 0.05 gives "0.1%", 12.37 gives
     * "12.3%" and 150 gives "100%".
     */
    public static String formatPercent(float percent) {
        try {
            String str;
            if (percent <= 0.1f) {
                str = "0.1";
            } else if (percent >= 100.0f) {
                str = "100";
            } else {
                // DOWN truncates instead of rounding, which keeps 99.99 at "99.9%" rather than
                // letting it round up to "100%".
                percentFormat.setRoundingMode(RoundingMode.DOWN);
                str = percentFormat.format(percent);
            }

            str += "%";
            return str;
        } catch (NullPointerException e) {
            return percent + "%";
        }
    }

    /**
     * Returns width and height in pixels from the default display's metrics, or {0, 0} when no
     * WindowManager is available; a null context throws.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return new int[] { 0, 0 };
        }

        int width;
        int height;
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        return new int[] { width, height };
    }
}
