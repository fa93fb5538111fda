/*
 * Implements the page-change listener with empty bodies, so page swaps and list-builder updates
 * are received and ignored.
 */
package belvidor;

import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;

public final class PaperPageUpdateListener implements PageChangeUpdate.PageChangeListener {

    @Override
    public final void onPagesChanged(PaperPage oldPage, PaperPage new_page) {
    }

    @Override
    public void onUpdate(ListBuilderBase listBuilderBase) {
    }
}
