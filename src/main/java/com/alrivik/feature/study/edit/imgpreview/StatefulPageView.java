/*
 * Page view base with two separate flags. A three-value state is moved by suspend and
 * prepareToShow, which run onRelease or onReset only on a real change. A shown flag is flipped by
 * show and hide, which call onCenterShown only when it changes. Subclasses supply these hooks plus
 * switchImageContext and getIndex.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

public abstract class StatefulPageView<ContextType extends BasePreviewViewModel> extends FrameLayout {

    enum State {
        IDEAL,
        WILL_SHOW_SOON,
        WILL_NOT_SHOW_FOR_A_WHILE
    }

    protected State state = State.IDEAL;

    protected boolean shown = false;

    public StatefulPageView(@NonNull Context context) {
        super(context);
    }

    @CallSuper
    void onInit() {

    }

    void show() {
        if (shown) {
            return;
        }
        shown = true;
        onCenterShown(true);
    }

    void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        onCenterShown(false);
    }

    /**
     * 切换到 WILL_NOT_SHOW_FOR_A_WHILE 状态。
     * @return true 表示状态切换成功 false 表示之前状态已经是 WILL_NOT_SHOW_FOR_A_WHILE 保持不变
     */
    public final boolean suspend() {
        // Repeated calls are no-ops, so onRelease runs once per suspension.
        if (this.state == State.WILL_NOT_SHOW_FOR_A_WHILE) return false;
        this.state = State.WILL_NOT_SHOW_FOR_A_WHILE;
        onRelease();
        return true;
    }

    /**
     * 准备展示信号,仅在从 WILL_NOT_SHOW_FOR_A_WHILE 到 WILL_SHOW_SOON 或从 IDEAL 到 WILL_SHOW_SOON , 其它状态不会转移
     */
    void prepareToShow() {
        // The state is set before onReset runs, so a nested prepareToShow from the hook returns at
        // once.
        if (state == State.WILL_SHOW_SOON) return;
        state = State.WILL_SHOW_SOON;
        onReset();
    }

    public abstract void switchImageContext(@NonNull ContextType ctx, int position, boolean animate);

    public abstract int getIndex();

    protected abstract void onRelease();

    protected abstract void onReset();

    protected abstract void onCenterShown(boolean isShow);


}
