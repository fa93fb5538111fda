/*
 * Holds one AI tool entry for the input bar. The fields marked with @JSONField take their values
 * from the JSON keys named in those annotations. The other public fields keep local display state,
 * selection state and click statistics, and start from the defaults written here. getCornerKey
 * joins key and cornerId into a single string. @Keep stops the code shrinker from removing or
 * renaming the class.
 */
package com.alrivik.chat_native.input.brarelor.aitool.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class AiToolItem {
    /**
     * Fastjson reads this key and the seven that follow through their annotation names, so a
     * renamed Java field still binds to the same JSON key.
     */
    @JSONField(name = "key")
    public String key; // tool标识
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "icon")
    public String icon; // 亮模式icon
    @JSONField(name = "icon_night")
    public String iconNight; // 暗模式icon
    @JSONField(name = "deeplink")
    public String deeplink;
    /**
     * Both sizes are ints and stay 0 when the JSON leaves them out.
     */
    @JSONField(name = "icon_width")
    public int iconWidth;// 图片宽度
    @JSONField(name = "icon_height")
    public int iconHeight;// 图片高度
    @JSONField(name = "text_gradient_colors")
    public String textGradientColors;

    public String iconRes; // 亮模式icon 图片资源
    public String iconResNight; // 暗模式icon 图片资源
    public String iconResSelected; // 亮选中后icon
    public String iconResNightSelected; // 暗选中后icon
    public boolean isStateful = false;  // 是否是可产生状态（选中or未选中）的按钮
    public boolean isSelectable = false; // 是否支持选中未选中功能
    public boolean isSelected = false; // 是否被选中
    public boolean isSupportDs = false; // 该按钮是否支持DS
    public String defaultInputHint; // 输入文本框默认提示
    public String sendQueryRule;
    public String panelContentCmsKey; // 展开面板内容cms配置的key
    public String aiToolScene;
    public boolean isForceLogin = false;// 是否强制登录态
    public String aiToolItemType = ""; //类型
    public int clickCount = 0;// 点击次数统计
    public long lastClickTime = 0;// 最后点击时间
    public int isTop = 0;// 是否置顶
    public float clickCountSortScale = 1.0f; // 影响排序的倍率
    /**
     * -1 means no default panel height has been set.
     */
    public int defaultViewHeight = -1;//默认展开面板的高度
    public String queryContent = "";
    public boolean isEnable = true; // 是否可用
    public String cornerText ;
    public String cornerTextColor;
    public String cornerTextBgColor;
    public String cornerTextNightColor;
    public String cornerTextNightBgColor;
    public boolean isShowCorner = false;

    public int cornerId = 0;

    /**
     * The result is key, an underscore, then cornerId, for example key "scan" with cornerId 3
     * gives "scan_3". A null key yields "null_0" by Java string concatenation.
     */
    public String getCornerKey(){
        return key + "_" + cornerId;
    }


    /**
     * The icon sizes, gradient colors, corner fields, queryContent and isForceLogin do not appear
     * in this output.
     */
    @Override
    public String toString() {
        return "AiToolItem{" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", iconNight='" + iconNight + '\'' +
                ", deeplink='" + deeplink + '\'' +
                ", iconRes='" + iconRes + '\'' +
                ", iconResNight='" + iconResNight + '\'' +
                ", iconResSelected='" + iconResSelected + '\'' +
                ", iconResNightSelected='" + iconResNightSelected + '\'' +
                ", isStateful=" + isStateful +
                ", isSelectable=" + isSelectable +
                ", isSelected=" + isSelected +
                ", isSupportDs=" + isSupportDs +
                ", defaultInputHint='" + defaultInputHint + '\'' +
                ", sendQueryRule='" + sendQueryRule + '\'' +
                ", panelContentCmsKey='" + panelContentCmsKey + '\'' +
                ", aiToolScene='" + aiToolScene + '\'' +
                ", aiToolItemType='" + aiToolItemType + '\'' +
                ", clickCount=" + clickCount +
                ", lastClickTime=" + lastClickTime +
                ", isTop=" + isTop +
                ", clickCountSortScale=" + clickCountSortScale +
                ", defaultViewHeight=" + defaultViewHeight +
                ", isEnable=" + isEnable +
                '}';
    }
}
