/*
 * A full-screen window that hosts a SearchPage over a background FrameLayout and drives both
 * through window-state changes and scene-keyed page transitions. onTransitionStart records the
 * scene and sets transparency and background alpha, onTransitionProgress fades the background or
 * toggles visibility as distance grows, and end or cancel restore full alpha and visibility
 * through resetState. Window state 17 enables the search text and 16 disables it and hides the
 * keyboard. Back presses are consumed and turned into a MessageBus message. A mask view the height
 * of the status bar is created lazily and then mirrors scroll, selection and edit-mode changes.
 */
package com.alrivik.feature.searchpage.main.view;

import aisearch.SearchPageStyleManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.BarHeightUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.window.ChatWindowVModel3;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.voice.VoiceSceneResolver;
import com.alrivik.filepicker.anim.AlbumTransitionMaskView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import log.AiLog;
import messaging.MessageBus;
import app.search.feature.SearchAiEntryHelper;
import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;
import util.StringUtils2;
import transition.PageTransition;

public class SearchPageWindow extends AbsWindow implements PageInfo, PageTransition {

    /**
     * Checked at the top of most methods: when InstrumentAPI.support accepts it for that method's
     * key, the call and its arguments go to surgeon$dispatch, and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private final SearchPage searchPage;
    /**
     * Background layer whose alpha the transitions and applyTransparency change, and whose colour
     * onThemeChanged sets.
     */
    private final FrameLayout bgLayout;
    /**
     * Scene of the current transition. It is set by onTransitionStart or setTransitionScene and
     * cleared to empty by resetState. applyTransparency reads it so that it leaves the background
     * alpha alone during the home_searchbar and home_voice entries.
     */
    private String transitionScene;
    private boolean showing;
    /**
     * Stays null until setMaskDimmed or setMaskOpaque calls ensureMaskView, so the progress and
     * flag setters and resetToHome skip it before then.
     */
    private AlbumTransitionMaskView maskView;

    /**
     * Receives each state passed to onWindowStateChange, and also an extra state 1 after state 17.
     */
    public final ChatWindowVModel3 stateTracker = new ChatWindowVModel3();

    public SearchPageWindow(Context context) {
        super(context);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        bgLayout = new FrameLayout(getContext());
        searchPage = new SearchPage(getContext(), this);
        searchPage.getAnimator().addListener(this);

        // From API level 30 (R), the window neither resizes nor pans for the soft keyboard; below
        // that level it resizes so the content stays clear of the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        ISurgeon surgeon = $surgeonFlag;
        // If the hook takes key 1, the layers and the voice listener are not added here, but the
        // theme and the nick name below are still applied.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            addLayer(bgLayout);
            addLayer(searchPage);
            searchPage.getSearchBar().setEvoVoiceButtonListener(new SearchPageEvoVoiceListener(this));
        }

        // Runs after the layers are created, because it colours bgLayout and forwards to
        // searchPage.
        onThemeChanged();
        setWindowNickName("SearchPageWindow");
    }

    @Override
    protected void onWindowStateChange(byte state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, state});
            return;
        }
        super.onWindowStateChange(state);
        stateTracker.onWindowStateChanged(this, state);
        if (state == 17) {
            ISurgeon enterSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(enterSurgeon, "14")) {
                enterSurgeon.surgeon$dispatch("14", new Object[]{this});
            } else {
                // stateTracker has already received 17 above, so on entry it sees two changes in
                // order: 17, then 1.
                stateTracker.onWindowStateChanged(this, (byte) 1);
                setEditTextEnabled(true);
                searchPage.getSearchBar().onWindowEnter();
            }
        } else if (state == 16) {
            ISurgeon exitSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(exitSurgeon, "16")) {
                exitSurgeon.surgeon$dispatch("16", new Object[]{this});
            } else {
                setEditTextEnabled(false);
                searchPage.hideSearchKeyboard();
            }
        } else if (state == 1) {
            ISurgeon activeSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(activeSurgeon, "17")) {
                activeSurgeon.surgeon$dispatch("17", new Object[]{this});
            } else {
                searchPage.getSearchBar().onWindowActive();
                searchPage.getVelvaLioView().onWindowActive();
            }
        }
    }

    /**
     * Has no local body, so only the hook under key 21 acts on it.
     */
    @Override
    public void onTransitionReady(@NotNull String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, from});
        }
    }

    @Override
    public void onTransitionProgress(@NotNull String from, float distance) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, from, distance});
            return;
        }
        // For home_searchbar, alpha follows distance directly, so 0.3 gives 0.3.
        if (TextUtils.equals(from, "home_searchbar")) {
            bgLayout.setAlpha(distance);
        } else if (TextUtils.equals(from, "home_voice") && distance >= 0.5f) {
            // For home_voice, the window stays GONE (as set by onTransitionStart) until distance
            // reaches 0.5. It then shows and fades the background in over the second half: 0.75
            // gives (0.75 − 0.5) × 2 = 0.5, and 1 gives full alpha.
            setVisibility(VISIBLE);
            bgLayout.setAlpha((distance - 0.5f) * 2f);
        } else if (TextUtils.equals(from, "home_no_keyboard_back")) {
            // For home_no_keyboard_back, the background fades out over the first half: 0.25 gives
            // 1 − 0.5 = 0.5, and 0.5 gives 0.
            if (distance <= 0.5f) {
                bgLayout.setAlpha(1f - 2f * distance);
            } else {
                // Past halfway the whole window is GONE until resetState makes it visible again.
                // Scenes not listed here, such as home_searchbar_back, are ignored.
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void onTransitionEnd(@NotNull String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, from});
            return;
        }
        resetState();
    }

    @Override
    public void onTransitionCancel(@NotNull String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, from});
            return;
        }
        resetState();
    }

    /**
     * Shared by end and cancel. It restores full background alpha and visibility, which undoes the
     * GONE set by a home_voice start or by home_no_keyboard_back progress.
     */
    private void resetState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this});
            return;
        }
        transitionScene = "";
        bgLayout.setAlpha(1f);
        setVisibility(VISIBLE);
    }

    @NotNull
    public View getTransitionView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (View) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this;
    }

    /** Records the style the page was opened in, which the search page's stats report. */
    public void setPageStyle(int pageStyle) {
        SearchPageStyleManager.INSTANCE.setStyle(pageStyle);
    }

    /** Whether the search page is on show (set when it enters). */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** The page has gone out of view at the end of its exit, so it is no longer on show. */
    public void onHidden() {
        setShowing(false);
    }

    /**
     * Records the scene without the transparency and alpha changes that onTransitionStart makes.
     */
    public void setTransitionScene(String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, from});
            return;
        }
        transitionScene = from;
    }

    @Override
    public void onTransitionStart(@NotNull String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, from});
            return;
        }
        transitionScene = from;
        // Both home entries make the window transparent and not single-top, and start the
        // background at alpha 0 so that onTransitionProgress can fade it in.
        if (TextUtils.equals(from, "home_searchbar")) {
            setTransparent(true);
            setSingleTop(false);
            bgLayout.setAlpha(0f);
        } else if (TextUtils.equals(from, "home_voice")) {
            setTransparent(true);
            setSingleTop(false);
            bgLayout.setAlpha(0f);
            // For home_voice, the window is also hidden until progress passes 0.5.
            setVisibility(GONE);
        } else if (TextUtils.equals(from, "home_searchbar_back")) {
            // home_searchbar_back only clears the background alpha. Every other scene is only
            // recorded.
            bgLayout.setAlpha(0f);
        }
    }

    public HashMap<String, String> getVoiceParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (HashMap<String, String>) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // A null scene makes buildVoiceParams resolve it from this window.
        return buildVoiceParams(null);
    }

    public HashMap<String, String> buildVoiceParams(String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (HashMap<String, String>) surgeon.surgeon$dispatch("3", new Object[]{this, from});
        }
        // The scene is "from" when it is given, and is looked up from this window when "from" is
        // empty.
        HashMap<String, String> params = new HashMap<>();
        String scene = from;
        if (StringUtils2.isEmpty(scene)) {
            scene = VoiceSceneResolver.resolveScene(this);
        }
        params.put("scene", scene);
        params.put("voice_style", EvoVoiceSearchConfigHelper.INSTANCE.getVoiceSearchStyle());
        return params;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DEL) { //响应软键盘删除键
            // Delete goes to the parent, but it is reported as handled whatever the parent
            // returns.
            super.dispatchKeyEvent(event);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up, and only the up event sends the message, so
            // one press sends it once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                AiLog.i("SearchPageWindow", "dispatchKeyEvent: MSG_SERACH_PAGE_ON_KEY_BACK");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SERACH_PAGE_ON_KEY_BACK);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, event})).booleanValue();
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Returning true before the input method gets the event keeps an open soft keyboard from
        // taking the back press. As in dispatchKeyEvent, only ACTION_UP sends the message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_UP) {
                AiLog.i("SearchPageWindow", "dispatchKeyEventPreIme: MSG_SERACH_PAGE_ON_KEY_BACK");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SERACH_PAGE_ON_KEY_BACK);
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void onThemeChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.onThemeChanged();
        int color = SearchAiEntryHelper.INSTANCE.getPageBackgroundColor();
        bgLayout.setBackgroundColor(color);
        searchPage.onThemeChanged();
    }

    public void applyTransparency(int transparency) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, transparency});
            return;
        }
        // A value of 1 means transparent and not single-top. Any other value means opaque and
        // single-top.
        setTransparent(transparency == 1);
        setSingleTop(!(transparency == 1));
        // The two home entries leave the alpha to the transition progress. Otherwise 1 gives half
        // alpha (0.5) and any other value gives full alpha.
        if (!TextUtils.equals(transitionScene, "home_searchbar")
            && !TextUtils.equals(transitionScene, "home_voice")) {
            bgLayout.setAlpha((transparency == 1 ? 0.5f : 1));
        }
    }

    public View getBgView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (View) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return bgLayout;
    }

    public SearchPage getSearchPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (SearchPage) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return searchPage;
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return "Page_home_search";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return StrUtil.stringOf("8995277");
    }

    public void resetToHome() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        setAlpha(1f);
        // applyTransparency(0) restores bgLayout alpha only when the scene is not a home entry, so
        // the explicit setAlpha below covers those scenes too.
        applyTransparency(0);
        bgLayout.setAlpha(1f);
        searchPage.resetAll();
        // Before any mask exists, there is nothing to hide.
        if (maskView != null) {
            maskView.hide();
        }
    }

    public void setEditTextEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, enabled});
            return;
        }
        searchPage.getSearchBar().getEditText().setEnabled(enabled);
    }

    private void ensureMaskView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this});
            return;
        }
        // The mask is created once and kept, so later calls return here.
        if (maskView != null) {
            return;
        }
        maskView = new AlbumTransitionMaskView(getContext());
        // The mask spans the full width, and its height is the status bar height read at creation.
        addLayer(maskView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            BarHeightUtils.getStatusBarHeight()
        ));
    }

    /**
     * Package-level static access to the page, with no hook check.
     */
    static SearchPage getSearchPageOf(SearchPageWindow window) {
        return window.searchPage;
    }

    public void setMaskProgress(boolean isTopIntersect, float height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, isTopIntersect, height});
            return;
        }
        // Does nothing until setMaskDimmed or setMaskOpaque has created the mask.
        if (maskView != null) {
            maskView.onScrollProgress(isTopIntersect, height);
        }
    }

    public void setMaskFlags(boolean hasSelection, boolean isInEditMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, hasSelection, isInEditMode});
            return;
        }
        // Same rule as setMaskProgress: the mask must exist first.
        if (maskView != null) {
            maskView.onSelectionChanged(hasSelection, isInEditMode);
        }
    }

    public void setMaskDimmed(boolean isInEditMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, isInEditMode});
            return;
        }
        // The null check below still matters, because if the hook takes key 27 inside
        // ensureMaskView, no mask is created.
        ensureMaskView();
        if (maskView != null) {
            maskView.onEditModeChanged(isInEditMode);
        }
    }

    public void setMaskOpaque(boolean force) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, force});
            return;
        }
        // Creates the mask if needed, then shows it when force is true and hides it otherwise.
        ensureMaskView();
        if (maskView != null) {
            maskView.setVisible(force);
        }
    }
}
