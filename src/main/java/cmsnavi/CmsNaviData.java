package cmsnavi;

import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The home navigation widgets of one CMS navigation config, with the ids of the CMS data they came
 * from (data, test, test data, event, app key) and its display priority.
 */
public class CmsNaviData {
    private final List<CmsNaviWidget> widgets = new ArrayList<>();
    private String dataId;
    private String testId;
    private String testDataId;
    private String cmsEvt;
    private String appKey;
    private String priority;

    public List<CmsNaviWidget> getWidgets() {
        return widgets;
    }

    public void addWidget(CmsNaviWidget widget) {
        widgets.add(widget);
    }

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

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
