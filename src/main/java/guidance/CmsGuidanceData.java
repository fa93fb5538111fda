package guidance;

import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The home navigation guidance as the CMS resource "cms_home_navigation_guidance" delivers it:
 * the resource's ids, event and app key, its display priority, and its guidance widgets in the
 * order they came.
 */
public class CmsGuidanceData {
    private String dataId;
    private String testId;
    private String testDataId;
    private String cmsEvt;
    private String priority;
    private String appKey;
    private final List<CmsNaviGuidanceWidget> guidanceWidgets = new ArrayList<>();

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestDataId() {
        return testDataId;
    }

    public void setTestDataId(String testDataId) {
        this.testDataId = testDataId;
    }

    public String getCmsEvt() {
        return cmsEvt;
    }

    public void setCmsEvt(String cmsEvt) {
        this.cmsEvt = cmsEvt;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void addWidget(CmsNaviGuidanceWidget widget) {
        if (widget != null) {
            guidanceWidgets.add(widget);
        }
    }

    /** A copy of the widgets, so callers may sort it. */
    public List<CmsNaviGuidanceWidget> getGuidanceWidgets() {
        return new ArrayList<>(guidanceWidgets);
    }
}
