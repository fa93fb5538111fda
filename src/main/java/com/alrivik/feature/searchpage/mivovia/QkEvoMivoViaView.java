/*
 * Builds the AI video panel in code: a bottom-anchored vertical root holds a NestedScrollView
 * whose content column stacks a horizontal feature list, a 32dp horizontal clarity list and a 20dp
 * spacer. The two lists are exposed through getters for callers to fill. Theme colors are applied
 * in the constructor and on each onThemeChanged, which also notifies the presenter once
 * setPresenter has supplied one. Taps on the frame and on the root reach an empty onClick, so they
 * stop there.
 */
package com.alrivik.feature.searchpage.mivovia;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;

import locator.BaseView;
import mvp.Presenter;
import util.DimenUtil;

public class QkEvoMivoViaView extends FrameLayout implements View.OnClickListener, BaseView, ThemeAware {

    protected MivoViaPresenter presenter;
    private LinearLayout rootLayout;
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;
    private RecyclerView featureRv;
    private RecyclerView clarityRv;

    public RecyclerView getFeatureRv() {
        return featureRv;
    }

    public RecyclerView getClarityRv() {
        return clarityRv;
    }

    /**
     * Delegates to the presenter with no null check, so calling it before setPresenter throws
     * NullPointerException.
     */
    public boolean isOpening() {
        return presenter.isOpening();
    }

    public String getToolId() {
        return "ai_video";
    }

    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_VIDEO;
    }

    public QkEvoMivoViaView(@NonNull Context context) {
        super(context);
        Context ctx = getContext();
        rootLayout = new LinearLayout(ctx);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the panel at the foot of the frame when its content is shorter than
        // the frame.
        addView(rootLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT) {{gravity = Gravity.BOTTOM;}});

        scrollView = new NestedScrollView(getContext());
        // Clicks on the root's background go to the empty onClick and are consumed there.
        rootLayout.setOnClickListener(this);
        rootLayout.addView(scrollView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT){{
            gravity = Gravity.BOTTOM;
        }});


        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        // Add a clear listener to consume the click event.
        setOnClickListener(this);

        featureRv = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        featureRv.setLayoutManager(layoutManager);
        // Fixed size means changes to the adapter's content do not make the list re-measure its
        // own size.
        featureRv.setHasFixedSize(true);
        contentLayout.addView(featureRv);

        int size = ResourceUtil.sDefaultSize;

        int clarityLayoutHeight = DimenUtil.dpToPx(32f);
        ViewGroup.LayoutParams clarityLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                clarityLayoutHeight);
        clarityRv = new RecyclerView(getContext());
        LinearLayoutManager clarityLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        clarityRv.setLayoutManager(clarityLayoutManager);
        clarityRv.setHasFixedSize(true);
        ((LinearLayout.LayoutParams) clarityLayoutParams).topMargin = DimenUtil.dpToPx(16f);

        // The cast assumes the default animator, and the null check covers a list whose animator
        // was removed. Zero durations and no change animations make clarity item updates show at
        // once instead of cross-fading.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) clarityRv.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            itemAnimator.setSupportsChangeAnimations(false);
        }

        contentLayout.addView(clarityRv, clarityLayoutParams);



        View space = new Space(getContext());
        int spaceHeight = DimenUtil.dpToPx(20f);
        ViewGroup.LayoutParams spaceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight);
        contentLayout.addView(space, spaceParams);

        // The presenter is still null at this point, so this call only sets the background.
        onThemeChanged();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // Any presenter that is not an MivoViaPresenter throws ClassCastException here.
        this.presenter = (MivoViaPresenter) presenter;
    }

    @Override
    public void onThemeChanged() {
        // The color is looked up by name on each call, so a theme switch picks up the new value.
        rootLayout.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        if(presenter != null) {
            presenter.onThemeChanged();
        }
    }

    /**
     * Does nothing; having it registered as the listener is what keeps clicks from passing to
     * views behind the panel.
     */
    @Override
    public void onClick(View v) {
    }
}
