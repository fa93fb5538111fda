/*
 * Holds one novel tab's settings: title, icon, label, tag, page and four flags. Each getter and
 * setter first asks InstrumentAPI whether the handler in $surgeonFlag supports that method's id.
 * If it does, the method returns or applies the handler's result and never touches the field. No
 * method checks its value and no field is tied to another.
 */
package novel.tips;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class NovelTabInfo {
    /**
     * Read at the start of every method; each method has an id used by no other method here, for
     * example "12" for getIcon and "13" for setIcon.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Strings start null and flags false, and only the setters below change them.
     */
    private String title;
    private String icon;
    private String label;
    private String tag;
    private String page;
    private boolean defaultCheck;
    private boolean enabled;

    /**
     * Two independent flags: setting one never changes the other, so both can be true at once.
     */
    private boolean visible;
    private boolean hidden;

    public String getIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return icon;
    }

    public String getPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return page;
    }

    public String getLabel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return label;
    }

    public String getTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return tag;
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return title;
    }

    /**
     * The handler's result is unboxed from Boolean here and in the other flag getters, so a null
     * result throws NullPointerException.
     */
    public boolean isDefaultCheck() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return defaultCheck;
    }

    /**
     * Reports only the visible flag; the hidden flag has to be checked separately through
     * isHidden.
     */
    public boolean isVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (Boolean) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return visible;
    }

    public boolean isHidden() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (Boolean) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return hidden;
    }

    public boolean isEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return enabled;
    }

    /**
     * Setters hand this and the new value to the handler and return without storing it when the
     * handler is supported.
     */
    public void setDefaultCheck(boolean defaultCheck) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, defaultCheck});
            return;
        }
        this.defaultCheck = defaultCheck;
    }

    public void setIcon(String icon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, icon});
            return;
        }
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, visible});
            return;
        }
        this.visible = visible;
    }

    public void setHidden(boolean hidden) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, hidden});
            return;
        }
        this.hidden = hidden;
    }

    public void setPage(String page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, page});
            return;
        }
        this.page = page;
    }

    public void setLabel(String label) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, label});
            return;
        }
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, enabled});
            return;
        }
        this.enabled = enabled;
    }

    public void setTag(String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, tag});
            return;
        }
        this.tag = tag;
    }

    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    @NonNull
    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (String) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        // Writes literal null or 0 for moduleId, searchOffset, renderType and style, which have no
        // fields here, and leaves out label, enabled, visible and hidden.
        return "NovelTabInfo{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", tag='" + tag + '\'' +
                ", moduleId='" + null + '\'' +
                ", page='" + page + '\'' +
                ", searchOffset=" + 0 +
                ", defaultCheck=" + defaultCheck +
                ", renderType=" + 0 +
                ", style=" + null +
                '}';
    }
}
