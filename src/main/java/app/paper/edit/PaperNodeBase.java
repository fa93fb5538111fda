/*
 * Extends the process context with a page's non-null domain dependencies, an optional request
 * config and the page's index.
 */
package app.paper.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.task.process.IProcessContext;

import config.RequestConfig;

public interface PaperNodeBase extends IProcessContext {
    @NonNull
    PageDependencies getDomainModel();

    @Nullable
    RequestConfig getPageExtra();

    int getPageIndex();
}
