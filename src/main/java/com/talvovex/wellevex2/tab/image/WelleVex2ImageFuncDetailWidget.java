/*
 * Hosts the image panel's function detail: a vertical layout holding one ModelOptionView, which
 * reads and sets the current OptionConfig. The model view gets this widget as its
 * AgentParamsListener, so its changes and submissions come back through onParamsChanged and
 * onParamsApplied and are relayed to the listener stored by setOnAgentModelParamChangeListener.
 * The OptionCallback methods feed the same path: an option change expands the content, and a
 * non-null submit is relayed as applied.
 */
package com.talvovex.wellevex2.tab.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.kmp_ai_studio.create.agent.OptionItemType;
import com.talvovex.wellevex2.tab.common.func.WelleVex2FuncDetailBaseWidget;
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncItem;
import com.talvovex.wellevex2.tab.image.option.ModelOptionView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ai.agent.config.OptionConfig;
import app.lookup.ActionHandler;
import optionpanel.AgentParamsListener;

/**
 * The function detail of the AI image panel: the model picker; the chosen model's parameters are
 * read and set through it, and every change is passed on to the listener of the agent's params.
 */
public class WelleVex2ImageFuncDetailWidget extends WelleVex2FuncDetailBaseWidget implements AgentParamsListener {

    /**
     * Subclasses pass their own panel type through the protected constructor instead of this one.
     */
    public static final String PANEL_TYPE = "ai_image";

    protected final LinearLayout content;
    protected final ModelOptionView modelOptionView;
    /**
     * Stays null until a listener is set; any change reported before that is dropped, not queued.
     */
    private AgentParamsListener paramsListener;
    private WelleVexFuncItem funcItem;
    /**
     * Only recorded here; nothing in this class reads it back except the getter.
     */
    private OptionItemType expandedType;

    public WelleVex2ImageFuncDetailWidget(@NonNull Context context, ActionHandler observer) {
        this(context, observer, PANEL_TYPE);
    }

    /**
     * The same panel type goes to both the base widget and the model view, and the model view gets
     * this widget as its listener.
     */
    protected WelleVex2ImageFuncDetailWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context, observer, panelType);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        modelOptionView = new ModelOptionView(context, observer, panelType, this);
        content.addView(modelOptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnAgentModelParamChangeListener(@NotNull AgentParamsListener listener) {
        this.paramsListener = listener;
    }

    @Nullable
    @Override
    public OptionConfig getOptionParams() {
        return modelOptionView.getCurrentOptionParams();
    }

    @Override
    public void setOptionParams(@Nullable OptionConfig params) {
        // A null config clears the model view's params instead of going through
        // selectOptionParams.
        if (params == null) {
            modelOptionView.setCurrentOptionParams(null);
            return;
        }
        modelOptionView.selectOptionParams(params);
    }

    /** Shows the options; the type is kept as the one opened last. */
    @Override
    public void expandOption(@Nullable OptionItemType type) {
        expandedType = type;
        content.setVisibility(View.VISIBLE);
    }

    @Nullable
    public OptionItemType getExpandedType() {
        return expandedType;
    }

    /** Binds the function item; null forgets it and the chosen params. */
    @Override
    public void bindData(@Nullable WelleVexFuncItem item) {
        // A non-null item is only stored; the model view's params are left as they were.
        funcItem = item;
        if (item == null) {
            setOptionParams(null);
        }
    }

    @Nullable
    public WelleVexFuncItem getFuncItem() {
        return funcItem;
    }

    // ---- AgentParamsListener: the option views' changes go on to the agent's listener ----

    @Override
    public void onParamsChanged(@NonNull OptionConfig optionConfig) {
        if (paramsListener != null) {
            paramsListener.onParamsChanged(optionConfig);
        }
    }

    @Override
    public void onParamsApplied(@NonNull OptionConfig optionConfig) {
        if (paramsListener != null) {
            paramsListener.onParamsApplied(optionConfig);
        }
    }

    // ---- OptionCallback ----

    @Override
    public void onOptionChanged(@Nullable OptionItemType type) {
        // An option change only expands the content; it is not reported to the params listener.
        expandOption(type);
    }

    @Override
    public void onSubmit(@Nullable OptionConfig config) {
        // A null submission is ignored; a non-null one is relayed as applied, not as changed.
        if (config != null) {
            onParamsApplied(config);
        }
    }
}
