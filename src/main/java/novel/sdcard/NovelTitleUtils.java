/*
 * Helpers for the sd-card novel import list. cleanTitle tidies a parsed book's title and may
 * extract its author. fitsInOneLine tests whether a name fits the list row. groupByRecency sorts
 * items newest first and puts each into one of four buckets by how long ago it was modified.
 */
package novel.sdcard;

import android.graphics.Paint;

import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.sdcard.ImportItem;
import com.uc.application.novel.sdcard.view.GroupedImportItems;
import com.uc.application.novel.util.NovelUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.StringUtils2;

import quark.novel.util.NovelTextProvider;
import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

public class NovelTitleUtils {
    /**
     * Returns the same object it was given, possibly edited, and returns null input or an empty
     * title unchanged.
     */
    public static QuavaNex cleanTitle(QuavaNex quavaNex) {
        if (quavaNex == null) {
            return quavaNex;
        }
        int mode = NovelUtils.defaultType;
        String title = quavaNex.getTitle();
        if (StringUtils2.isEmpty(title)) {
            return quavaNex;
        }
        String[] strArrSplit = null;
        // Yields a pipe-separated list of suffixes to strip; the long literal is passed to
        // resolveText as its second argument.
        String strResolveText = NovelTextProvider.resolveText("txt_suffix_list",
                "-\u4e66\u5305\u7f51+bookbao.net|-\u4e66\u5305\u7f51 bookbao.net|(\u4e66\u672c\u7f51www.bookben.com)|www.mianhuatang.cc(all)|www.80txt.com(all)|www.xiashu.cc|(\u50b2\u4e16\u4e2d\u6587_www.23zw.com)|_\u65e0\u9650\u5c0f\u8bf4\u7f51_www.55x.cn|(www.xiashu.cc)|(www.itmuu2.com)|pbtxt.com_txt|_shushu.com.cn|(www.ziqige3.com)|(www.chenfenggm.com)|(www.lawen2.org)|(www.shubao2s.com)|(www.14txt.com)|(www.29book.com)|(www.hxiaoshuo.net)|(www.2bitu.com)|(www.chenfenggm.com)|(www.ggtxt.com)");
        if (!StringUtils2.isEmpty(strResolveText)) {
            strArrSplit = strResolveText.split("\\|");
        }
        if (strArrSplit != null && strArrSplit.length > 0) {
            for (String str : strArrSplit) {
                // Only the first listed suffix found is removed, with every occurrence taken out.
                // The method then returns at once, so the bracket and author steps are skipped. If
                // removing the suffix empties the title, the title is left as it was.
                if (title.contains(str)) {
                    String strReplace = title.replace(str, "");
                    if (StringUtils2.isNotEmpty(strReplace)) {
                        quavaNex.setTitle(strReplace);
                    }
                    return quavaNex;
                }
            }
        }
        // Both greedy parts make this take the text between the last 《 and the last 》. For
        // example, "x《A》y" gives "A".
        Matcher matcher = Pattern.compile(".*《(.+)》.*").matcher(title);
        if (matcher.matches()) {
            String strGroup = matcher.group(1);
            if (StringUtils2.isNotEmpty(strGroup)) {
                quavaNex.setTitle(strGroup.toString().trim());
            }
        }
        // This match runs on the original title, not the bracket-trimmed one, so it still sees
        // text outside the brackets.
        Matcher matcher2 = Pattern.compile(".+(BY：|BY|by|作者：)(.*)([\\s（【]).*").matcher(title);
        if (matcher2.matches() && matcher2.groupCount() > 0) {
            // The pattern has three groups, so this reads group 2. That group is the text after
            // the marker, up to the last whitespace, （ or 【. For example, "Story by Name x" gives
            // "Name".
            String strGroup2 = matcher2.group(matcher2.groupCount() - 1);
            if (StringUtils2.isNotEmpty(strGroup2)) {
                quavaNex.setAuthor(strGroup2.toString().trim());
            }
        }
        return quavaNex;
    }

    public static boolean fitsInOneLine(String str) {
        Paint paint = new Paint();
        paint.setTextSize(ThemeDrawables.getThemeFloat(R.dimen.filemanager_listview_item_name_text_size));
        // True when the measured width is at most the screen width minus the checkbox width, three
        // checkbox left margins and the icon width. Each dimension is truncated to int first.
        return !(paint.measureText(str) > ScreenUtils.getScreenWidth() - (int) ThemeDrawables.getThemeFloat(R.dimen.novel_sdcard_file_checkbox_width)
                - (int) ThemeDrawables.getThemeFloat(R.dimen.novel_sdcard_file_checkbox_left_margin) * 3
                - (int) ThemeDrawables.getThemeFloat(R.dimen.filemanager_listview_item_view_icon_width));
    }

    /**
     * Sorts the given list in place, so callers see their list reordered. Returns null for null
     * input.
     */
    public static GroupedImportItems groupByRecency(List<ImportItem> list) {
        if (list == null) {
            return null;
        }
        Collections.sort(list, new NovelFileTimeComparator());
        GroupedImportItems groupedImportItems = new GroupedImportItems();
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11, 12 and 13 are hour of day, minute and second. Milliseconds keep
        // their current value.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        long time = calendar.getTime().getTime();
        // Field 5 is the day of month. time2 is seven days before the start of today, and time3 is
        // 30 days before that, 37 days in all.
        calendar.add(5, -7);
        long time2 = calendar.getTime().getTime();
        calendar.add(5, -30);
        long time3 = calendar.getTime().getTime();
        for (ImportItem importItem : list) {
            // Anything modified since the start of today goes to group 5.
            if (importItem.getLastModified() >= time) {
                groupedImportItems.addItem(importItem, 5);
            } else if (importItem.getLastModified() >= time || importItem.getLastModified() < time2) {
                if (importItem.getLastModified() < time2 && importItem.getLastModified() >= time3) {
                    groupedImportItems.addItem(importItem, 7);
                } else if (importItem.getLastModified() < time3) {
                    groupedImportItems.addItem(importItem, 8);
                }
            } else {
                // Items from time2 up to the start of today fall here.
                groupedImportItems.addItem(importItem, 6);
            }
        }
        return groupedImportItems;
    }
}
