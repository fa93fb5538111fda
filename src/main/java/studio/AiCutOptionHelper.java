/*
 * Both finders scan the list in order and return the first non-null entry that passes fits. fits
 * checks the source field against "cloud_alvania" or "local", then searches the URL pattern
 * anywhere in the URL. findCutOptionData also requires the gen type to match or be empty;
 * findActivityData ignores gen type.
 */
package studio;

import android.text.TextUtils;

import com.talvovex.cms.AiCutOptionData;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Picks the CMS entry that serves an image: the first whose gen type, image source and URL pattern
 * all fit (an empty field fits anything). Null when none fits.
 */
public final class AiCutOptionHelper {

    private AiCutOptionHelper() {
    }

    public static AiCutOptionData findCutOptionData(List<AiCutOptionData> list, String fileUrl, String genType, boolean cloudDrive) {
        if (list == null) {
            return null;
        }
        for (AiCutOptionData data : list) {
            if (data != null && (TextUtils.isEmpty(data.getGenType()) || TextUtils.equals(data.getGenType(), genType))
                    && fits(data, fileUrl, cloudDrive)) {
                return data;
            }
        }
        return null;
    }

    public static AiCutOptionData findActivityData(List<AiCutOptionData> list, String fileUrl, boolean cloudDrive) {
        if (list == null) {
            return null;
        }
        for (AiCutOptionData data : list) {
            if (data != null && fits(data, fileUrl, cloudDrive)) {
                return data;
            }
        }
        return null;
    }

    private static boolean fits(AiCutOptionData data, String fileUrl, boolean cloudDrive) {
        String from = data.getFileFrom();
        if (!TextUtils.isEmpty(from) && !TextUtils.equals(from, cloudDrive ? "cloud_alvania" : "local")) {
            return false;
        }
        String pattern = data.getUrlPattern();
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        // An entry that sets a pattern never fits a null URL.
        if (fileUrl == null) {
            return false;
        }
        try {
            // find, not matches, so a pattern such as "\\.png" fits any URL containing it. The
            // pattern is compiled again on every call, and a malformed one only rejects that entry
            // while the scan goes on.
            return Pattern.compile(pattern).matcher(fileUrl).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
