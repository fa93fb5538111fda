package container;

import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;

import taskargs.ResultEditArgs;

/**
 * One page slot of the tab container: the args the page was shown with, and the page's state in
 * the container (enabled, selectable, visible, checked, loading), its relic / translate data, the
 * name of the filter last applied to it and the crop points last applied in the crop window.
 */
public class ContainerItem {
    private final ResultEditArgs args;
    private boolean enabled = true;
    private boolean selectable = true;
    private boolean visible = true;
    private boolean checked;
    private boolean loading;
    private RelicRecognitionArgs relicArgs;
    private TranslateArgs translateArgs;
    private String filterName;
    private float[] cropPoints;
    private int rotation;

    public ContainerItem(ResultEditArgs args) {
        this.args = args;
    }

    /** The same page shown with new args; the page's container state is kept. */
    ContainerItem withArgs(ResultEditArgs newArgs) {
        ContainerItem item = new ContainerItem(newArgs);
        item.enabled = enabled;
        item.selectable = selectable;
        item.visible = visible;
        item.checked = checked;
        item.loading = loading;
        item.relicArgs = relicArgs;
        item.translateArgs = translateArgs;
        item.filterName = filterName;
        item.cropPoints = cropPoints;
        item.rotation = rotation;
        return item;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRelicArgs(RelicRecognitionArgs relicArgs) {
        this.relicArgs = relicArgs;
    }

    public void setTranslateArgs(TranslateArgs translateArgs) {
        this.translateArgs = translateArgs;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float[] getCropPoints() {
        return cropPoints;
    }

    public void setCrop(float[] cropPoints, int rotation) {
        this.cropPoints = cropPoints;
        this.rotation = rotation;
    }
}
