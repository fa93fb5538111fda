package app.bandwidth2;

import com.alrivik.feature.bandwidth.ResourceType;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;

import java.util.List;

/**
 * Groups the download items of one request into a bundle of the given resource type. The bundle's
 * package name is its items' package (module) names joined by ",", so a bundle of one module is
 * released under that module's name.
 */
public final class BundleItemFactory {

    private BundleItemFactory() {
    }

    public static BundleItem create(List<DownloadItem> items, ResourceType resourceType) {
        StringBuilder packageName = new StringBuilder();
        if (items != null) {
            for (DownloadItem item : items) {
                if (item == null) {
                    continue;
                }
                if (packageName.length() > 0) {
                    packageName.append(',');
                }
                packageName.append(item.getPackageName());
            }
        }
        return new BundleItem(packageName.toString(), resourceType.getValue(), items);
    }
}
