package com.alrivik.feature.flutter.cms;

import java.util.List;

/**
 * One entry of the Flutter page manifest: the page it applies to (by router url or business), its
 * status ("enable" to apply it) and the extra router parameters it adds to the page link.
 */
public class FlutterManifestData {

    public String routerUrl;
    public String routerBiz;
    public String status;
    public ManifestConfig manifestConfig;

    public static class ManifestConfig {
        public List<ExtraRouterParams> extraRouterParamsList;
    }

    public static class ExtraRouterParams {
        public String key;
        public String value;
    }
}
