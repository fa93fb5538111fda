/*
 * Keeps a static per-bundle counter map and reports intercepted bundle downloads as stat events.
 * reportInterceptDownloads builds one property map per download item of a bundle and writes its
 * text form to StatLogger. It then commits the map as event 19999 through the StatService from
 * ServiceRegistry, when one is registered. The counter map is a plain HashMap shared by all
 * callers.
 */
package intercept.report;

import com.uc.sanixa.bandwidth.InterceptorResult;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;

import java.util.HashMap;
import java.util.Map;

import registry.ServiceRegistry;
import stat.StatService;
import statlog.StatLogger;

public class InterceptStats {

    public static final int TYPE_DEFAULT = 0;

    private static Map<String, Integer> countByName = new HashMap<>();

    public static int getCount(String bundleName) {
        // Checking first avoids unboxing a null Integer, which would throw NullPointerException;
        // unknown names give 0.
        if (!countByName.containsKey(bundleName)) {
            return 0;
        }
        return countByName.get(bundleName);
    }

    public static void setCount(String bundleName, int count) {
        countByName.put(bundleName, count);
    }

    public static void reportInterceptDownloads(int downloadType, int packageDownloadStatus,
                                                long costTime, BundleItem bundle,
                                                InterceptorResult interceptorResult,
                                                boolean interceptResult, String ev_ct) {
        // A null bundle or a null or empty item list reports nothing.
        if (bundle == null || bundle.getDownloadItems() == null || bundle.getDownloadItems().size() == 0) {
            return;
        }
        for (DownloadItem item : bundle.getDownloadItems()) {
            Map<String, String> properties = new HashMap<>();
            properties.put("ev_ct", ev_ct);
            properties.put("ev_ac", "intercept_down");
            properties.put("status", String.valueOf(downloadType));
            properties.put("statusType", String.valueOf(packageDownloadStatus));
            properties.put("cost", String.valueOf(costTime));
            // The bundle's package name is the default and is replaced by the item's own name when
            // the item is not null.
            properties.put("name", bundle.getPackageName());
            boolean downloadIntercept = bundle.isDownloadIntercept();
            if (item != null) {
                properties.put("name", item.getPackageName());
                properties.put("version", item.getVersion());
                properties.put("fileName", item.getFileName());
                properties.put("md5", item.getMd5());
                properties.put("type", item.getBundleType());
                properties.put("url", item.getUrl());
                // Bytes become kilobytes with two decimals, e.g. 2048 gives "2.00"; the separator
                // follows the default locale.
                properties.put("size", String.format("%.2f", item.getSize() / 1024.0F));
                properties.put("dlOccasion", String.valueOf(item.getDLOccasion()));
                properties.put("dlintercept", String.valueOf(downloadIntercept));
            }
            if (interceptorResult != null) {
                properties.put("probability", String.valueOf(interceptorResult.probability));
                properties.put("interceptType", String.valueOf(interceptorResult.interceptType));
            }
            // Unlike the item and interceptor fields, the interception outcome is recorded for
            // every item.
            properties.put("can", String.valueOf(interceptResult));
            String stat = "commit pageName:null, eventId:19999, arg1:intercept_download, arg2:null, arg3:null, spm:null properties:"
                    + (properties != null ? properties.toString() : "");
            StatLogger.log(stat);
            // The service is looked up for each item; with none registered the event is only
            // written to the log.
            StatService statService = ServiceRegistry.get(StatService.class);
            if (statService != null) {
                statService.commit(null,
                        19999, "intercept_download",
                        null, null, null,
                        properties);
            }
        }
    }
}
