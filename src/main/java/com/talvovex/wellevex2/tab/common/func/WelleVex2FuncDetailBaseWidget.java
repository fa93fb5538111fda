package com.talvovex.wellevex2.tab.common.func;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ai.agent.config.OptionConfig;

import com.bririlin.kmp_ai_studio.create.agent.OptionItemType;

import app.lookup.ActionHandler;

import search.aipicvideo.OptionCallback;

import optionpanel.AgentParamsListener;

/**
 * 功能Widget基类
 */
public abstract class WelleVex2FuncDetailBaseWidget extends FrameLayout implements OptionCallback {
    // panel名称
    protected String panelType;
    /**
     * Not final: setObserver can replace the observer after construction.
     */
    protected ActionHandler observer;

    /**
     * panelType is fixed here and is only read back through getPanelType.
     */
    public WelleVex2FuncDetailBaseWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context);
        this.observer = observer;
        this.panelType = panelType;
    }

    public String getPanelType() {
        return panelType;
    }

    public void setObserver(ActionHandler observer) {
        this.observer = observer;
    }

    // 模型参数改变监听
    public abstract void setOnAgentModelParamChangeListener(@NotNull AgentParamsListener listener);

    /**
     * May return null, so callers must handle a widget that has no option parameters.
     */
    @Nullable
    public abstract OptionConfig getOptionParams();

    // Shows the given option parameters in the panel; getOptionParams reads them back.
    public abstract void setOptionParams(@Nullable OptionConfig params);

    // Opens the option of the given type.
    public abstract void expandOption(@Nullable OptionItemType type);

    // Binds the selected function item; null resets the widget.
    public abstract void bindData(@Nullable WelleVexFuncItem item);

}
