/*
 * Pairs a circle's basic info with a code saying which of its four fields an update touched, as a
 * UI state that exposes no setters.
 */
package com.norveza.platform.community.quark.circle.manager.circleinfo.page.uistate;

import com.norveza.platform.community.quark.circle.manager.circleinfo.data.model.CircleFundamentalInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UpdateActionState {

    /**
     * SOURCE retention drops the annotation after compiling, and the constructor's int is not
     * annotated, so any value is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateAction {
        int UPDATE_COVER = 1;
        int UPDATE_NAME = 2;
        int UPDATE_INTRODUCTION = 3;
        int UPDATE_MEMBER_NICK = 4;
    }

    private CircleFundamentalInfo info;

    private @UpdateAction int action;

    public UpdateActionState(CircleFundamentalInfo info, int action) {
        this.info = info;
        this.action = action;
    }

    public CircleFundamentalInfo getInfo() {
        return info;
    }

    public int getAction() {
        return action;
    }

}
