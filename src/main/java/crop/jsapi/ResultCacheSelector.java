/*
 * A node factory that, when called, chooses the node that publishes results through the shared JS
 * event helper. It returns UpdateResultNode when the result cache is in use and WebResultSaveNode
 * otherwise, and both get the same entry tab.
 */
package crop.jsapi;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import app.ocr.process.UpdateResultNode;
import app.ocr.process.WebResultSaveNode;

public final class ResultCacheSelector implements NodeFactory {
    public final DetectRequestBuilder config;
    public final boolean useResultCache;

    public final WebResultJsEventHelper jsEventHelper;

    public ResultCacheSelector(DetectRequestBuilder config, boolean useCache, WebResultJsEventHelper jsEventHelper) {
        this.config = config;
        this.useResultCache = useCache;
        this.jsEventHelper = jsEventHelper;
    }

    @Override
    public final IProcessNode create(Object input, IProcessNode.NodeContext context) {
        // The entry tab is the page name, or the output path when no page name is set; for example
        // a builder with output path "default" and no page name yields "default".
        String entryTab = config.getPageName() == null ? config.getOutputPath() : config.getPageName();
        return useResultCache ? new UpdateResultNode(jsEventHelper).setEntryTab(entryTab)
                : new WebResultSaveNode(jsEventHelper).setEntryTab(entryTab);
    }
}
