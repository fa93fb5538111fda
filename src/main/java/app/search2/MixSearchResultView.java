/*
 * Search result view that keeps all of the parent's post-action syncing and only swaps in its own
 * template name.
 */
package app.search2;

import android.content.Context;

public class MixSearchResultView extends PostActionSearchResultView {

    public MixSearchResultView(Context context) {
        super(context);
    }

    @Override
    protected String getTemplateName() {
        return "quarkMixSearchResult";
    }
}
