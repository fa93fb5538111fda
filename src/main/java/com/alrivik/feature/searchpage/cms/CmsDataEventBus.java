package com.alrivik.feature.searchpage.cms;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search page's CMS switches (quick search, the AI tool bar and its recommendations, the
 * input enhancement) and the observers that follow them. No CMS key delivers these switches, so
 * each keeps its off state; observers are told when the switches are (re)loaded by preload().
 */
public class CmsDataEventBus {

    /** Told each time the switches were loaded or changed. */
    public interface Observer {
        void onCmsDataChanged(CmsDataEventBus bus);
    }

    private static final CmsDataEventBus INSTANCE = new CmsDataEventBus();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    private volatile boolean enabled;
    private volatile boolean quickSearchEnabled;
    private volatile boolean quickSearchHidden = true;
    private volatile boolean aiToolSwitchOn;
    private volatile boolean aiToolRecommendSwitchOn;

    private CmsDataEventBus() {
    }

    public static CmsDataEventBus getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Loads the switches and tells the observers. None has a CMS key, so all stay off (quick
     * search hidden).
     */
    public void preload() {
        update(false, false, true, false, false);
    }

    private void update(boolean enabled, boolean quickSearchEnabled, boolean quickSearchHidden,
                        boolean aiToolSwitchOn, boolean aiToolRecommendSwitchOn) {
        this.enabled = enabled;
        this.quickSearchEnabled = quickSearchEnabled;
        this.quickSearchHidden = quickSearchHidden;
        this.aiToolSwitchOn = aiToolSwitchOn;
        this.aiToolRecommendSwitchOn = aiToolRecommendSwitchOn;
        for (Observer observer : observers) {
            observer.onCmsDataChanged(this);
        }
    }

    /** The search input enhancement (search_input_enhance) is on. */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isQuickSearchEnabled() {
        return quickSearchEnabled;
    }

    public boolean isQuickSearchHidden() {
        return quickSearchHidden;
    }

    public boolean isAiToolSwitchOn() {
        return aiToolSwitchOn;
    }

    public boolean isAiToolRecommendSwitchOn() {
        return aiToolRecommendSwitchOn;
    }
}
