/*
 * Model of one AI tool entry. fastjson fills the annotated fields from the JSON names given. The
 * unannotated icon resource names and the stateful and selected flags start null or false.
 * toString lists every field unless the dispatch hook takes it over.
 */
package com.alrivik.brarelor.aitool.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class AiToolItem {
    /**
     * Checked at the top of toString; when InstrumentAPI.support accepts it for id "1",
     * surgeon$dispatch supplies the returned string instead.
     */
    private static transient ISurgeon $surgeonFlag;

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "icon_night")
    public String iconNight;

    public String iconRes;

    public String iconResNight;

    public String iconResSelected;

    public String iconResNightSelected;

    public boolean isStateful = false;

    @JSONField(name = "selectable")
    public boolean isSelectable = false;

    public boolean isSelected = false;

    @JSONField(name = "deeplink")
    public String deeplink;

    @Override
    @NonNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Null strings print as null inside their quotes, e.g. key='null', so they look the same
        // as that literal text.
        return "AiToolItem {" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", iconNight='" + iconNight + '\'' +
                ", iconRes='" + iconRes + '\'' +
                ", iconResNight='" + iconResNight + '\'' +
                ", iconResSelected='" + iconResSelected + '\'' +
                ", iconResNightSelected='" + iconResNightSelected + '\'' +
                ", isStateful=" + isStateful +
                ", isSelectable=" + isSelectable +
                ", isSelected=" + isSelected +
                ", deeplink='" + deeplink + '\'' +
                '}';
    }
}
