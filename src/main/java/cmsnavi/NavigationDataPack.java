package cmsnavi;

import com.alrivik.feature.navigation.cms.data.OldUserCmsNaviWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The old-user home navigation widgets of one CMS config (cms_home_navigation_olduser), with the
 * ids and priority of the CMS data they came from.
 */
public class NavigationDataPack extends CmsNaviData {
    private final List<OldUserCmsNaviWidget> oldUserWidgets = new ArrayList<>();

    public List<OldUserCmsNaviWidget> getOldUserWidgets() {
        return oldUserWidgets;
    }

    public void addWidget(OldUserCmsNaviWidget widget) {
        oldUserWidgets.add(widget);
    }
}
