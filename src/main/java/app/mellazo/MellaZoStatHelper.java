package app.mellazo;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import com.alrivik.business.stat.StatHelper;

import stat.PageHost;
import spm.ParamBuilder;
import stat.StatEvent;

/**
 * AI扩图/画质重绘统计工具类
 *
 */
public class MellaZoStatHelper {

    /**
     * 构建统计事件
     *
     * @param isExpandMode 是否为扩图模式
     * @param eventName    事件名称
     * @param arg1         arg1
     * @param arg2         arg2
     * @param params       参数
     * @return StatEvent
     */
    public static StatEvent buildEvent(boolean isExpandMode, String eventName, String arg1, String arg2, Map<String, String> params) {
        // isExpandMode selects both the page name and the category. The last StatEvent argument is
        // always "ai_mobile_pic".
        String pageName = isExpandMode ? "page_ai_pic_expand" : "page_ai_pic_definition";
        String category = isExpandMode ? "ai_pic_expand" : "ai_pic_definition";
        return new StatEvent(pageName, eventName, ParamBuilder.build(category, arg1, arg2), "ai_mobile_pic", params);
    }

    @NonNull
    private static Map<String, String> buildParams(String from) {
        Map<String, String> params = new HashMap<>();
        // from is stored as given. HashMap accepts a null value, so a null source is passed
        // through.
        params.put("fp_from", from);
        return params;
    }

    /**
     * 统计页面浏览
     *
     * @param page         PageHost
     * @param isExpandMode 是否为扩图模式
     * @param from         来源字段
     */
    public static void statPageView(PageHost page, boolean isExpandMode, String from) {
        // The page is entered before its properties are updated, so the properties apply to the
        // page just entered.
        StatHelper.enterPage(page, false);
        Map<String, String> params = buildParams(from);
        params.put("arg1", "page_ai_pic_definition_pageview");
        params.put("ev_ct", "ai_mobile_pic");
        StatAgent.updatePageProperties(page, params);
    }

    /**
     * 统计控件曝光
     *
     * @param isExpandMode 是否为扩图模式
     * @param from         来源字段
     */
    public static void statExpose(boolean isExpandMode, String from) {
        // The expose event name depends on the mode, and both arg values are fixed to "0".
        String eventName = isExpandMode ? "page_ai_pic_expand_expose" : "page_ai_pic_definition_expose";
        StatEvent event = buildEvent(isExpandMode, eventName, "0", "0", buildParams(from));
        StatAgent.onExpose(event);
    }

    /**
     * 统计「生成图像」点击
     *
     * @param isExpandMode 是否为扩图模式
     * @param from         来源字段
     * @param size         尺寸档位（扩图模式）
     * @param resolution   画质档位（画质重绘模式）
     * @param resolution1x 原始尺寸（扩图模式）
     */
    public static void statGenerateClick(boolean isExpandMode, String from, String size, String resolution, String resolution1x) {
        // Expand mode reports size_id and original_resolution and drops resolution. Otherwise only
        // definition_id is sent, and size and resolution1x are dropped.
        Map<String, String> params = buildParams(from);
        if (isExpandMode) {
            params.put("size_id", size);
            params.put("original_resolution", resolution1x);
        } else {
            params.put("definition_id", resolution);
        }
        StatEvent event = buildEvent(isExpandMode, "generate_click", "generate", "click", params);
        StatAgent.onClick(event);
    }

    /**
     * 统计「画质」点击
     *
     * @param isExpandMode 是否为扩图模式
     * @param from         来源字段
     * @param resolution   画质档位
     */
    public static void statDefinitionClick(boolean isExpandMode, String from, String resolution) {
        Map<String, String> params = buildParams(from);
        params.put("definition_id", resolution);
        StatEvent event = buildEvent(isExpandMode, "definition_click", "definition", "click", params);
        StatAgent.onClick(event);
    }

    /**
     * 统计「尺寸」点击
     *
     * @param isExpandMode 是否为扩图模式
     * @param from         来源字段
     * @param size         尺寸档位
     */
    public static void statSizeClick(boolean isExpandMode, String from, String size) {
        Map<String, String> params = buildParams(from);
        params.put("size_id", size);
        StatEvent event = buildEvent(isExpandMode, "size_click", "size", "click", params);
        StatAgent.onClick(event);
    }

    /**
     * 统计图片曝光
     *
     * @param isExpandMode 是否为扩图模式
     * @param from         来源字段
     * @param picFrom      图片来源
     * @param width        图片宽度
     * @param height       图片高度
     */
    public static void statPictureExpose(boolean isExpandMode, String from, String picFrom, int width, int height) {
        Map<String, String> params = buildParams(from);
        params.put("pic_from", picFrom);
        // The resolution is formatted as width*height, so 1080 and 1920 become "1080*1920".
        params.put("original_resolution", width + "*" + height);
        String eventName = isExpandMode ? "page_ai_pic_expand_picture_expose" : "page_ai_pic_definition_picture_expose";
        StatEvent event = buildEvent(isExpandMode, eventName, "picture", "expose", params);
        StatAgent.onExpose(event);
    }
}
