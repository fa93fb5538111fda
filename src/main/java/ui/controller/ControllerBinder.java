/*
 * Keeps a reference to the controller only when it is an AccountSwitchAction.
 */
package ui.controller;

import app.model.ControllerAware;

import com.alrivik.ui.base.controller.AccountSwitchAction;

import org.jetbrains.annotations.Nullable;

/**
 * 将通用 ControllerAware 接口转换为业务可识别控制器。
 */
public final class ControllerBinder implements ControllerAware {
    @Nullable
    private AccountSwitchAction controller;

    public void setController(@Nullable Object object) {
        // Any other object, or null, clears the previous controller rather than keeping it.
        this.controller = object instanceof AccountSwitchAction ? (AccountSwitchAction) object : null;
    }
}
