package app.syneto;

import paper.page.AddMorePageData;

/**
 * The background job of {@link VisualResultStat#runExportJob}: a page's data and whether the job is
 * forced. Nothing calls runExportJob, and nothing in the tree says what the job does with the page,
 * so it holds them and does nothing with them.
 */
final class AccountExitAction implements Runnable {

    private final AddMorePageData pageData;
    private final boolean force;

    AccountExitAction(AddMorePageData pageData, boolean force) {
        this.pageData = pageData;
        this.force = force;
    }

    @Override
    public void run() {
    }
}
