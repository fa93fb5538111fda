/*
 * Singleton holding the navigation IDataSource installed through setDataSource and answering
 * queries about it; IntelligenceNaviHelper uses hasAiToolWidget to size its folder and AI tool
 * limits. Until a source is set, every query returns false. The instance is created lazily by the
 * nested holder class, whose static field is initialized on the first getInstance call.
 */
package app.navi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;

import weakref.CollectionUtils;

import java.util.List;

public class NaviDataManager {
    private static transient ISurgeon $surgeonFlag;
    private IDataSource dataSource;

    private NaviDataManager() {
    }

    public static NaviDataManager getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (NaviDataManager) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.INSTANCE;
    }

    public boolean isNotEmpty() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        } else if (this.dataSource != null) {
            // Reports the source's isLoaded result rather than counting widgets.
            return this.dataSource.isLoaded();
        } else {
            return false;
        }
    }

    public boolean hasAiToolWidget() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        } else if (this.dataSource != null) {
            // Only direct children of widget 0 are scanned; null entries are skipped, and the
            // first type 5 child logs and returns true.
            List<WidgetInfo> widgets = this.dataSource.getChildWidgets(0L);
            if (!CollectionUtils.isEmpty(widgets)) {
                List<WidgetInfo> visibleItems = widgets;
                for (WidgetInfo item : visibleItems) {
                    if (item != null && item.getType() == 5) {
                        IntelligenceNaviHelper.logIntelligence("存在Ai工具导航");
                        return true;
                    }
                }
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    public void setDataSource(IDataSource dataSource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, dataSource});
        } else {
            // Replaces any earlier source; passing null makes later queries return false again.
            this.dataSource = dataSource;
        }
    }

    private static class InstanceHolder {
        static NaviDataManager INSTANCE = new NaviDataManager();
    }
}
