/*
 * A listener that PaperCollectImageManager attaches to each page-processing task. Only onFinish
 * does anything: when the task was interrupted, it reports an image-processing statistic through
 * PaperStats with the task, the page and the page's origin path.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageHost;
import app.result2.ProcessListener;

public class PaperNodeTaskCallback implements ProcessListener {
    final PaperPageHost pageInfo;
    final PaperNodeTask t;

    PaperNodeTaskCallback(PaperCollectImageManager manager, PaperNodeTask t, PaperPageHost pageHost) {
        this.t = t;
        this.pageInfo = pageHost;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(boolean isInterrupted, @Nullable IProcessNode<?, ?, ?> node) {
        if (isInterrupted) {
            // getPageModel is dereferenced without a null check here; collectPages queues a task
            // only for pages whose model was non-null when it checked.
            PaperStats.statProcessImage(true, t, pageInfo, pageInfo.getPageModel().getOriginPath());
        }
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
    }

    @Override
    public void onNodeStart(IProcessNode node) {
    }
}
