/*
 * Derives URLs and keys from parsed web novel content. getChapterBaseUrl picks a base URL from a
 * ContentResult, and hashUrlDirectory returns the hex MD5 of a URL's part from after "//" through
 * its last slash.
 */
package app.reader.webnovel;

import android.text.TextUtils;

import com.norveza.platform.framework.util.Md5Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import novel.ContentResult;
import novel.NovelDetail;
import novel.NovelSummary;

public class WebNovelUtils {
    /**
     * Returns an empty string when the result or its catalog detail is null, even if chapter tags
     * exist. Otherwise it prefers the catalog summary, which is catalogUrl from
     * WebNovelDataParser, and falls back to the first chapter tag's value.
     */
    public static String getChapterBaseUrl(ContentResult contentResult) {
        String url = "";
        if (contentResult != null) {
            NovelDetail catalogInfo = contentResult.getNovelDetail();
            if (catalogInfo != null) {
                url = catalogInfo.getSummary();
                if (TextUtils.isEmpty(url)) {
                    NovelSummary chapterInfo = contentResult.getSummary();
                    if (chapterInfo != null && chapterInfo.getTags() != null && !chapterInfo.getTags().isEmpty()) {
                        NovelDetail.Tag tag = (NovelDetail.Tag)chapterInfo.getTags().get(0);
                        if (tag != null) {
                            url = tag.getValue();
                        }
                    }
                }

                if (!TextUtils.isEmpty(url) && !url.endsWith("/.")) {
                    url = url + "/.";
                }
            }
        }

        return url;
    }

    // MD5 of the URL without its scheme prefix and after the last '/'
    public static String hashUrlDirectory(String url) {
        String input = "";
        if (TextUtils.isEmpty(url)) {
            input = "";
        } else {
            int templateCode = url.lastIndexOf(47);
            int httpCode = url.indexOf("//");
            httpCode = httpCode < 0 ? 0 : httpCode + 2;
            if (templateCode < 0) {
                templateCode = url.length();
            } else if (templateCode <= url.length() - 1) {
                templateCode += 1;
            }

            input = url.substring(httpCode, templateCode);
        }

        // getBytes uses the platform default charset, so a URL with non-ASCII characters hashes
        // according to that encoding.
        byte[] bytes = input.getBytes();
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            bytes = digest.digest();
            result = Md5Utils.bytesToHex(bytes, "", true);
        } catch (NoSuchAlgorithmException ignored) {

        }

        // Returns null when no MD5 MessageDigest is available.
        return result;
    }
}
