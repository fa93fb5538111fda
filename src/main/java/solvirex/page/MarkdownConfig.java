package solvirex.page;

import android.view.View;

/**
 * What an {@link app.callback.EntryProvider} is handed when the pager asks it for an episode that
 * is not loaded yet: the page controller, the episode asked for and the pager to move, so that
 * the episode can be shown once it has arrived.
 */
public final class MarkdownConfig {
    public final SolviRexPageController controller;
    public final int episode;
    /** The vertical pager of the page (a QkSolviRexVerticalViewPager). */
    public final View viewPager;

    public MarkdownConfig(SolviRexPageController controller, int episode, View viewPager) {
        this.controller = controller;
        this.episode = episode;
        this.viewPager = viewPager;
    }
}
