package com.alrivik.feature.webwindow;


/** The style of the toolbars: whether their items show a text under the icon. */
public final class ToolbarStyleHelper {

    public static final ToolbarStyleHelper instance = new ToolbarStyleHelper();

    private ToolbarStyleHelper() {
    }

    /** Same setting as the home toolbar's item texts. */
    public boolean isShowText() {
        return BackupSubCardListener.INSTANCE.isEnabled();
    }
}
