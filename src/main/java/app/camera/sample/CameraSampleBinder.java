package app.camera.sample;

import android.widget.ImageView;

import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;

/**
 * The samples of one camera tab as the setting panel shows them: their data, how an item's icon
 * is loaded, whether the icon shows, and what a tap on an item opens. Made per tab by
 * CameraSampleRendererFactory.
 */
public interface CameraSampleBinder {

    CameraSampleCmsData getSampleData();

    void bindIcon(ImageView icon, CameraSampleCMSItem sampleItem);

    boolean shouldShowIcon();

    void onSampleClick(CameraSampleCMSItem sampleItem);

    /** True when the tab's data holds no sample item. */
    default boolean isEmpty() {
        CameraSampleCmsData data = getSampleData();
        return data == null || data.getConfig() == null || data.getConfig().isEmpty();
    }
}
