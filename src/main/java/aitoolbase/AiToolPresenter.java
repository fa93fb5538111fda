package aitoolbase;

import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import aimodel.AiModelManager;
import messaging.MessageBus;
import mvp.Presenter;
import searchtool.SearchTool;
import viewcontract.AiToolContext;

/**
 * Base of the search page's AI tool presenters (AI write, translate, scholarship, UBox tools and
 * customize panels). It keeps what the page hands over when a tool is entered (the window URL, the
 * search action, the scene and the source), tracks whether the tool's panel is showing, and opens
 * pages for the tool. Subclasses name their tool key and may take over the search.
 */
public abstract class AiToolPresenter implements Presenter, SearchTool {
    protected final AiToolContext contentView;
    /** The search action the page was entered with; null until attach and after a reset. */
    protected SearchPageController.SearchActionParam actionParam;
    /** URL of the window the search page was opened from; empty when there is none. */
    protected String currentUrl = "";
    protected String query = "";
    /** Set once the panel has finished showing, cleared when it is hidden. */
    protected boolean panelShown;
    private String scene = "";
    private String searchFrom = "";
    private boolean showing;

    public AiToolPresenter(AiToolContext context) {
        this.contentView = context;
        // The host reports its panel changes back to this presenter.
        context.setPresenter(this);
    }

    /**
     * Takes the window the search page was opened from and the search action. A window without
     * a URL leaves the current URL empty.
     */
    public void attach(AbsWindow window, SearchPageController.SearchActionParam actionParam) {
        this.actionParam = actionParam;
        String url = window != null ? window.getUrl() : null;
        currentUrl = url != null ? url : "";
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void setSearchFrom(String searchFrom) {
        this.searchFrom = searchFrom;
    }

    public String getSearchFrom() {
        return searchFrom;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Entering the search page with this tool: the subclass prepares itself, then the host shows
     * the panel at once if the tool opens by default (see shouldShowDefault).
     */
    public void enter() {
        onEnter();
        contentView.showDefaultIfAllowed();
    }

    /** Opens the panel on request, with its animation, and moves the focus to the search bar. */
    public void show() {
        contentView.animateShow();
        requestSearchBarFocus();
    }

    /** Closes the panel with its animation. */
    public void close() {
        contentView.animateHide();
    }

    /**
     * Leaving the search page or switching tools: the panel closes, the tool drops its per-visit
     * state and its lists go back to their start.
     */
    public void onExit() {
        contentView.animateHide();
        onLeave();
        resetScrollState();
    }

    /** Ends this tool for good; a later use starts from a fresh state. */
    public void onDestroy() {
        showing = false;
        panelShown = false;
        actionParam = null;
        currentUrl = "";
        query = "";
    }

    public boolean isShowing() {
        return showing;
    }

    // ---- panel changes reported by the host ----

    /** The panel is about to show (with or without animation). */
    public void onPanelShow() {
        showing = true;
        onVisibilityChanged(true);
    }

    /** The panel is showing; the tool reports its entry as shown. */
    public void onPanelShown() {
        panelShown = true;
        trackEntryShow();
    }

    /** The panel starts to hide; animated tells whether it fades out or goes at once. */
    public void onPanelHide(boolean animated) {
        showing = false;
    }

    /** The panel is gone. */
    public void onPanelHidden() {
        showing = false;
        panelShown = false;
        onVisibilityChanged(false);
    }

    // ---- hooks for the tools; the base needs nothing done at these points ----

    protected void onEnter() {
    }

    protected void onLeave() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void resetScrollState() {
    }

    public void requestSearchBarFocus() {
    }

    /** Stat of the tool's entry being shown. */
    public void trackEntryShow() {
    }

    /** Whether the panel opens by itself when the search page is entered. */
    public boolean shouldShowDefault() {
        return false;
    }

    /** The key of this tool in the CMS tool list and the "tool_id" source param. */
    public abstract String getToolKey();

    /**
     * Gives the tool a search submitted while its panel is showing. True when the tool handled
     * it (the page then leaves), false to let the page search as usual.
     */
    @Override
    public boolean search(WebWindowParams params) {
        return false;
    }

    /** The CMS entry of this tool (looked up by {@link #getToolKey()}); null when there is none. */
    @Override
    public BaseAiToolData getToolData() {
        return AiToolCmsManager.getInstance().getAiToolByKey(getToolKey());
    }

    /** Opens the page the params describe in a web window. */
    protected void openWebWindow(WebWindowParams params) {
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /** True while the search page runs in AI mode, where a tool's search goes as a modality. */
    protected boolean isModalityMode() {
        return AiModelManager.INSTANCE.isAiMode();
    }
}
