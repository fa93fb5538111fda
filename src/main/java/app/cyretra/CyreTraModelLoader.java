/*
 * Adapts CyreTraTabManager.loadModel to a ThrowingFunction, so a stream step can load a downloaded
 * model and emit true.
 */
package app.cyretra;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.main.cyretra.CyreTraTabManager;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;

import rxfunctions.ThrowingFunction;

public final class CyreTraModelLoader implements ThrowingFunction {
    public final CyreTraTabManager tabManager;

    public CyreTraModelLoader(CyreTraTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final Object apply(Object modelInfo) throws RxCustomException {
        // The input must be a DownloadData.ModelInfo; an exception from loadModel leaves before
        // TRUE is returned.
        CyreTraTabManager.loadModel(tabManager, (DownloadData.ModelInfo) modelInfo);
        return Boolean.TRUE;
    }
}
