/*
 * Builds the processing steps that follow correction in the non-switch reload route. The steps are
 * chosen by whether the page type has a filter config at the moment create is called.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import app.cloud.request.ErrorHandlingNode;
import paperprocess.PaperCacheNode;

public final class LicensePipelineFactory implements ProcessChain.ProcessNodeFactory {
    public final LicenseEditSession.LicenseImagePage page;

    public LicensePipelineFactory(LicenseEditSession.LicenseImagePage page) {
        this.page = page;
    }

    @Override
    public final ProcessChain create(Object input, IProcessNode.NodeContext nodeContext) {
        CyleRioInfo filterInfo = LicenseFilterConfig.getFilterConfig(page.pageType);
        // With a config, the algorithm output is stored as slot 1 after the filter paths are
        // cleared, the filter nodes run, and the results are written under the page type. Without
        // one, the output is only cached.
        if (filterInfo != null) {
            return new PipelineStep<>(ProcessChain.from(new AlgorithmNode<>())
                    .then(new UpCacheIdNode(1).setClearExisting(true))
                    .thenChain(LicenseFilterNodeFactory.createProcessNode(filterInfo))
                    .then(new ErrorHandlingNode<>())
                    .then(new RemoveUpDataNode(page.pageType)));
        }
        return new PipelineStep<>(ProcessChain.from(new AlgorithmNode<>())
                .then(new PaperCacheNode().setClearExisting(true)));
    }
}
