package downloadhelper;

import com.alrivik.feature.filepicker.DateFormatUtil;

import java.util.Date;

/**
 * The section header of the download list: tasks are grouped by the day they were created, and
 * a header names that day ("yyyy-MM-dd").
 */
public final class SectionTitleHelper {

    private SectionTitleHelper() {
    }

    /** The day of the creation time; "" for a time that was not recorded (zero or less). */
    public static String getSectionTitle(long createTime) {
        if (createTime <= 0) {
            return "";
        }
        return DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date(createTime));
    }
}
