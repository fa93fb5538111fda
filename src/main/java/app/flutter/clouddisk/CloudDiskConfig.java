/*
 * Holds the app name and route address used to open the cloud disk. It starts on one route and can
 * be switched once to a cloud drive app. Both values are mutable statics, so after
 * switchToClouddriveApp every later reader of appName or getRouteUrl sees the new values.
 * isSwitched reports whether that switch has happened.
 */
package app.flutter.clouddisk;

public class CloudDiskConfig {

    /**
     * Public and not final, so callers read it directly and the switch overwrites it.
     */
    public static String appName = "quark_flutter_cloud_disk";
    private static String routeUrl = "https://b.app.example/apps/GrWDngCev/routes/QiXzTwasR?" +
            "entry=xxx&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Af" +
            "alse%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AW_PAGE_REFRESH%400";

    private static boolean switched = false;

    public static String getRouteUrl(){
        return routeUrl;
    }

    public static boolean isSwitched() {
        return switched;
    }

    /**
     * Nothing switches back, so switched stays true for the rest of the process.
     */
    public static void switchToClouddriveApp() {
        appName = "quark_flutter_clouddrive_app";
        routeUrl = "https://b.app.example/apps/GrWDngCev/routes/OElZg0TQR?" +
                "uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse%7COPT%3AB" +
                "ACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AW_PAGE_REFRESH%400";
        switched = true;
    }
}
