/*
 * Builds a PageChangeUpdate that swaps the current page for the page made from the AI image, and
 * applies it to the manager's data source. ResultImageTask builds both pages on a worker and posts
 * this task with ThreadManager.post.
 */
package com.alrivik.feature.study.edit.ai;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;

public class PageUpdateTask implements Runnable {

    final ResultImageTask outer;
    final PaperResultPage sourcePage;
    final PaperResultPage newPage;

    PageUpdateTask(ResultImageTask task, PaperResultPage src, PaperResultPage dst) {
        outer = task;
        sourcePage = src;
        newPage = dst;
    }

    @Override
    public void run() {
        PageChangeUpdate.PageChangeUpdateBuilder builder = new PageChangeUpdate.PageChangeUpdateBuilder();
        PageChangeUpdate update = builder.setBeforeAndAfter(sourcePage, newPage)
                .setEnabled(true)
                .setCallback(new UpdateResultCallback(this, outer.resultCallback, sourcePage))
                .build();
        outer.owner.dataSource.applyEvent(update);
    }
}
