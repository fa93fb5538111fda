package com.meltabex.homepage.model.imp;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SKImportData {
    private static transient ISurgeon $surgeonFlag;

    public enum Action {
        DEEPLINK,
        CLOUD_FILE_SELECTOR;

        Action() {
        }
    }

    private Action action;
    private String deeplink;
    private final int icon;
    private String tag;
    private final String title;

    public SKImportData(String title, int icon) {
        this.action = Action.DEEPLINK;
        this.title = title;
        this.icon = icon;
    }

    public Action getAction() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (Action) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        return this.action;
    }

    public String getDeeplink() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (String) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        return this.deeplink;
    }

    public int getIcon() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("4", new Object[]{this})).intValue();
        }
        return this.icon;
    }

    public String getTag() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (String) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return this.tag;
    }

    public String getTitle() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return this.title;
    }

    public boolean isEnabled() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("9", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public SKImportData setAction(Action action) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (SKImportData) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, action});
        }
        this.action = action;
        return this;
    }

    public SKImportData setDeeplink(String deeplink) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (SKImportData) $surgeonFlag.surgeon$dispatch("5", new Object[]{this, deeplink});
        }
        this.deeplink = deeplink;
        return this;
    }

    public SKImportData setTag(String tag) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (SKImportData) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, tag});
        }
        this.tag = tag;
        return this;
    }
}
