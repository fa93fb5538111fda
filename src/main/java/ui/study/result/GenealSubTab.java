/*
 * Camera sub-tab that reuses the default standard tab but supplies its own image task:
 * createTaskFactory builds a GenealContainerTask keyed by the unique id of the inherited sub-tab
 * identifier.
 */
package ui.study.result;

import com.alrivik.feature.study.edit.task.main.ImageTask;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTask;
import com.alrivik.feature.study.main.standard.DefaultStandardCameraTab;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

public class GenealSubTab extends DefaultStandardCameraTab {

    public GenealSubTab(CameraSubTabID cameraSubTabID) {
        super(cameraSubTabID);
    }

    @Override
    public ImageTask<StandardImageInfo> createTaskFactory() {
        return new GenealContainerTask(subTabId.getUniqueTabId());
    }
}
