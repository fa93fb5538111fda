package search.aipicvideo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;

/**
 * 列表中的每一项承载的信息
 */
public class MellaZoVideoItem {

    private static transient ISurgeon $surgeonFlag;
    private String title;
    private MellaZoVideoDisplayType displayType;
    private String label; // 标签

    public MellaZoVideoItem(String title, MellaZoVideoDisplayType displayType, String label) {
        this.title = title;
        this.displayType = displayType;
        this.label = label;
    }

    public MellaZoVideoDisplayType getDisplayType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (MellaZoVideoDisplayType) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return displayType;
    }

    public String getLabel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return label;
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return title;
    }
}
