package shareitem;

import android.graphics.drawable.Drawable;

/** An app the "more" share panel offers: its package, the label of its share entry and its icon. */
public class ShareItemInfo {

    private String packageName;
    private String label;
    private Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
