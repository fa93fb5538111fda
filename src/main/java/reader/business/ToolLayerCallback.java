/*
 * Operate-board callback for the tool layer container that keeps the business window passed in and
 * overrides no callback methods here.
 */
package reader.business;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.opera.toollayer.DalmeRiaToolLayerContainer;

public final class ToolLayerCallback implements DalmeRiaToolLayerContainer.OperateBoardCallback {
    public final DalmeRiaBusinessWindow window;

    public ToolLayerCallback(DalmeRiaBusinessWindow window) {
        this.window = window;
    }
}
