/*
 * Builds the sign editing window. It is a vertical layout with the edit layer filling the space
 * above a bottom tool panel, and a loading overlay is stacked over both in the layer container.
 * The constructor then wires the window to its presenter and view model: the presenter attaches
 * the window, and each second-list event makes the edit layer commit its signs with a click
 * callback into the presenter. The view model's title decides whether the overlay shows and
 * whether the panel takes clicks. The remaining methods hand out the layer and panel, forward
 * destroy and the first visible item to the layer, and name the page for statistics.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.camera.contract.ExtendedPageInfo;
import app.signedit.handlers.SignEditViewModelBase;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

@SuppressLint("ViewConstructor")
public class SignEditWindowB extends ISignEditWindow implements ExtendedPageInfo {
    private static transient ISurgeon $surgeonFlag;

    private final SignEditPresenter controller;
    private final SignNameContext nameContext;
    private final SignEditViewModelBase signViewModel;
    private SignEditListener editLayer;
    private SignLevel3BottomPanel bottomPanel;
    private CameraLoadingView loadingView;

    public SignEditWindowB(Context context, SignNameContext signNameContext, SignEditLayerFactory factory, SignEditPresenter controller, SignEditViewModelBase base) {
        super(context);
        setWindowGroup("camera");
        setWindowAlias("camera_sign");
        this.controller = controller;
        nameContext = signNameContext;
        signViewModel = base;
        setEnableSwipeGesture(false);
        setBackgroundColor(0xFFF4F5FA);
        mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
        setWindowStatusBarMode(0);
        ISurgeon surgeon = $surgeonFlag;
        // If the surgeon hook takes id 1, none of the layout below is built, so editLayer,
        // bottomPanel and loadingView stay null unless the hook sets them. The observers further
        // down and the getters read those fields.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, base});
        } else {
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // The factory picks the single or multi layer from the context type. The layer and the
            // view model must be of the same kind, because the multi layer casts the view model.
            editLayer = factory.createEditLayer(base);
            // The window background shows through the edit layer.
            editLayer.getView().setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams layerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // A height of WRAP_CONTENT with weight 1 lets the layer take whatever height the
            // bottom panel leaves in the vertical layout.
            layerLayoutParams.weight = 1;
            rootLayout.addView(editLayer.getView(), layerLayoutParams);
            editLayer.setSignListener(new AccountExitAction(this));

            // The panel observes the sign count with the presenter's owner, so its clear button
            // follows the count for as long as that owner lives.
            bottomPanel = new SignLevel3BottomPanel(getContext(), signNameContext, base, controller.getPelteZaOwner());
            bottomPanel.setTitle(ResourceUtil.getString(R.string.sk_signname));
            bottomPanel.setCallback(new AssetBatchRunnable(this,base));
            rootLayout.addView(bottomPanel,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Starts hidden; only a non-empty title from the view model shows it.
            loadingView = new CameraLoadingView(context);
            loadingView.hideLoading();
            // Added before loadingView, so the loading view is drawn on top and covers the whole
            // editor while it is visible.
            getLayerContainer().addView(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            getLayerContainer().addView(loadingView,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            // Attached before the observers are registered, so the presenter already holds the
            // window when they are set up.
            controller.attachEditWindow(this);
            // Each second-list event, such as the null one SignEditResetListener posts, asks the
            // layer to commit its signs. The lambda handed along calls the presenter's
            // onSignClicked.
            base.getSecondList().observeEvent(controller.getPelteZaOwner(), e -> editLayer.commitSigns((v) -> controller.onSignClicked()));
            // A null or empty title means idle: the overlay is hidden and the panel is clickable.
            // Any other title becomes the overlay text, and the panel is disabled while it shows.
            base.getTitleLiveData().observe(controller.getPelteZaOwner(), title -> {
                if (TextUtils.isEmpty(title)) {
                    loadingView.hideLoading();
                    bottomPanel.setClickable(true);
                } else {
                    loadingView.showLoading();
                    loadingView.setLoadingText(title);
                    bottomPanel.setClickable(false);
                }
            });
        }
        // Reported once per window at the end of construction, whichever branches the hook took.
        SignStatReporter.reportSignPreview(signNameContext, base);
    }

    SignNameContext getNameContext() {
        return nameContext;
    }

    SignEditViewModelBase getSignViewModel() {
        return signViewModel;
    }

    @Override
    public SignEditListener getEditLayer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (SignEditListener) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return editLayer;
    }

    @Override
    public View getBottomLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (View) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return bottomPanel;
    }

    @Override
    public void onWindowDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Only the edit layer gets an explicit destroy call here.
        editLayer.destroy();
    }

    /**
     * The page identifiers reported through ExtendedPageInfo are fixed strings. getExtras adds
     * nothing by returning null.
     */
    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return "visual.preview";
    }

    @Override
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return null;
    }
    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return "page_visual_preview";
    }

    @Override
    public int getFirstVisibleItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Delegated entirely to the edit layer.
        return editLayer.getFirstVisibleItem();
    }
}
