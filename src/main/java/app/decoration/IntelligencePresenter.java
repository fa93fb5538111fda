/*
 * Presenter for the intelligence folder layer shown over the current web window. setFolderVisible
 * adds the view as a layer and can animate it in; playFolderAnimation animates it out and removes
 * the layer when the animation ends, or removes it at once without animation.
 * showIntelligenceData, handleBackKey and onBackPressed all close through playFolderAnimation, and
 * showIntelligenceData then opens the item's URL with a LOAD_URL message once the close ends. Both
 * the show path and the close path do nothing while AnimLayerManager reports a running animator.
 * Every method first checks InstrumentAPI support for its own id; when supported, the call and its
 * arguments go to the ISurgeon object instead, and the normal body is skipped.
 */
package app.decoration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.animlayer.FolderShowOrHideAnim;
import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.alrivik.feature.navigation.intelligence.IntelligenceLayer;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import app.animation.AnimLayerManager;
import logging.Logger2;
import messaging.MessageBus;
import util.StringUtils2;

public class IntelligencePresenter implements IntelligenceView {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The last absolute offset passed to setScrollOffset; onScrollDelta reads it but never changes
     * it.
     */
    private int currentIndex;
    private final NavigationController navigationController;
    /**
     * Cast to View and to IntelligenceLayer elsewhere, so the holder must be both, or those casts
     * throw ClassCastException.
     */
    private final IntelligenceViewHolder view;
    private final AbstractWidget widget;

    public IntelligencePresenter(NavigationController navigationController, IntelligenceViewHolder intelligenceViewHolder, AbstractWidget abstractWidget) {
        Logger2.checkNotNull(navigationController);
        Logger2.checkNotNull(intelligenceViewHolder);
        this.navigationController = navigationController;
        this.view = intelligenceViewHolder;
        // Links the view back to this presenter before the widget is stored, so the view can call
        // in from then on.
        intelligenceViewHolder.setPresenter(this);
        this.widget = abstractWidget;
    }

    /**
     * Static accessor used by the anonymous animation listener to reach the controller.
     */
    static NavigationController getNavigationController(IntelligencePresenter intelligencePresenter) {
        return intelligencePresenter.navigationController;
    }

    /**
     * Static so the anonymous listener in showIntelligenceData can call it with the outer
     * instance.
     */
    static void openIntelligenceUrl(IntelligencePresenter intelligencePresenter, String url, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{intelligencePresenter, url, title});
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        // The URL goes into the tabId field of the params sent with LOAD_URL; both int arguments
        // are 0.
        webWindowParams.tabId = url;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        // Reports the module title each time a URL is opened this way.
        NavigationStat.reportModuleName(title);
    }

    public void setFolderVisible(boolean animate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(animate)});
            return;
        }
        // This dispatch does not return, but the else-if chain still skips the normal body.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(animate), null});
        } else if (AnimLayerManager.getInstance().hasRunningAnimator()) {
        } else {
            BaseController baseController = this.navigationController;
            Logger2.checkNotNull(baseController.getEnv().getWindowManager());
            Logger2.checkTrue(baseController.getEnv().getWindowManager().getCurrentWindow() instanceof WebWindow);
            // The checks above only report problems; this test is what keeps a non-web window from
            // getting the layer.
            if (baseController.getEnv().getWindowManager().getCurrentWindow() instanceof WebWindow) {
                ((WebWindow) baseController.getEnv().getWindowManager().getCurrentWindow()).addLayer((View) this.view);
                // Without animation the layer is simply added and stays as is.
                if (!animate) {
                    return;
                }
                FolderShowOrHideAnim folderShowOrHideAnim = (FolderShowOrHideAnim) AnimLayerManager.getInstance().getAnimator(FolderShowOrHideAnim.class);
                folderShowOrHideAnim.folderBgView = this.view.getFolderBgView();
                folderShowOrHideAnim.contentView = (FrameLayout) this.view.getContentView();
                // Runs with false, whereas playFolderAnimation runs the same animator with true.
                AnimLayerManager.getInstance().startAnimator(folderShowOrHideAnim, false);
            }
        }
    }

    public void setScrollOffset(int offset) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, Integer.valueOf(offset)});
            return;
        }
        // Stored as the base that later onScrollDelta calls offset from.
        this.currentIndex = offset;
        ((IntelligenceLayer) this.view).updateOffset(offset);
    }

    @Override
    public void showIntelligenceData(final AiNaviConfigData.IntelligenceData intelligenceData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, intelligenceData});
        } else {
            // The URL is opened only after the close animation ends; if another animator is
            // running, playFolderAnimation returns before adding this listener, and the URL is
            // never opened.
            playFolderAnimation(true, new AnimatorListenerAdapter() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationEnd(Animator animator) {
                    ISurgeon listenerSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(listenerSurgeon, "1")) {
                        listenerSurgeon.surgeon$dispatch("1", new Object[]{this, animator});
                        return;
                    }
                    super.onAnimationEnd(animator);
                    AiNaviConfigData.IntelligenceData data = intelligenceData;
                    // A null item or an empty URL just closes the folder without navigating.
                    if (data != null && StringUtils2.isNotEmpty(data.url)) {
                        IntelligencePresenter.openIntelligenceUrl(IntelligencePresenter.this, data.url, data.title);
                        // With reportModuleName inside openIntelligenceUrl, one tap records two
                        // stats for the same title.
                        NavigationStat.reportModuleLogin(data.title, false);
                    }
                }
            });
        }
    }

    @Override
    public void handleBackKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        } else if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.TRUE});
        } else {
            // Back closes the folder with animation and adds no extra listener.
            playFolderAnimation(true, null);
        }
    }

    public void playFolderAnimation(boolean animate, AnimatorListenerAdapter animatorListenerAdapter) {
        BaseController baseController;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(animate), animatorListenerAdapter});
        } else if (AnimLayerManager.getInstance().hasRunningAnimator()) {
        } else {
            baseController = this.navigationController;
            if (animate) {
                FolderShowOrHideAnim folderShowOrHideAnim = (FolderShowOrHideAnim) AnimLayerManager.getInstance().getAnimator(FolderShowOrHideAnim.class);
                folderShowOrHideAnim.folderBgView = this.view.getFolderBgView();
                folderShowOrHideAnim.contentView = (FrameLayout) this.view.getContentView();
                // Added before the caller's listener, so the layer is already removed when that
                // listener's onAnimationEnd runs.
                folderShowOrHideAnim.addListener(new AnimatorListenerAdapter() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ISurgeon listenerSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(listenerSurgeon, "1")) {
                            listenerSurgeon.surgeon$dispatch("1", new Object[]{this, animator});
                            return;
                        }
                        // The window is read again when the animation ends, so the layer is
                        // removed only if the current window is still a WebWindow.
                        if (getNavigationController(IntelligencePresenter.this).getEnv().getWindowManager().getCurrentWindow() instanceof WebWindow) {
                            ((WebWindow) getNavigationController(IntelligencePresenter.this).getEnv().getWindowManager().getCurrentWindow()).removeLayer();
                        }
                    }
                });
                if (animatorListenerAdapter != null) {
                    // Optional caller hook; a null listener just means close with no follow-up.
                    folderShowOrHideAnim.addListener(animatorListenerAdapter);
                }
                if (this.widget instanceof NavigationWidget) {
                    // Only a NavigationWidget is handed to the animator; other widget types are
                    // left off.
                    folderShowOrHideAnim.navigationWidget = (NavigationWidget) this.widget;
                }
                AnimLayerManager.getInstance().startAnimator(folderShowOrHideAnim, true);
            } else if (baseController.getEnv().getWindowManager().getCurrentWindow() instanceof WebWindow) {
                ((WebWindow) baseController.getEnv().getWindowManager().getCurrentWindow()).removeLayer();
            }
        }
    }

    /**
     * Offsets from the stored base without saving the result: after setScrollOffset(100), a delta
     * of 25.7 gives updateOffset(125) and a delta of -25.7 gives updateOffset(74), since the cast
     * truncates toward zero, and currentIndex stays 100.
     */
    public void onScrollDelta(float delta) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, Float.valueOf(delta)});
            return;
        }
        ((IntelligenceLayer) this.view).updateOffset((int) (this.currentIndex + delta));
    }

    @Override
    public void onBackPressed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        } else if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.TRUE});
        } else {
            // Same close path as handleBackKey, behind its own instrument id.
            playFolderAnimation(true, null);
        }
    }
}
