package com.veltatix.base.view.bean;

/** The entries of the editor's function bar. */
public class Navigation {
    /** One entry: its function type (a string resource id naming it) and its icon resource. */
    public static class NavigationItem {
        public final int type;
        public final int srcRes;

        public NavigationItem(int type, int srcRes) {
            this.type = type;
            this.srcRes = srcRes;
        }
    }
}
