package com.alrivik.feature.study.main.errorbook;

import java.util.HashMap;

/**
 * What the crop window of the wrong-question tab carries into its page stats: the main tab the
 * camera was opened for and the business that opened it (either may be absent).
 */
final class BookInfo {
    private final HashMap<String, String> pageParams = new HashMap<>();
    private final HashMap<String, String> statParams = new HashMap<>();

    BookInfo(String mainTab, String bizSource) {
        if (mainTab != null) {
            pageParams.put("main_tab", mainTab);
        }
        if (bizSource != null) {
            statParams.put("biz_source", bizSource);
        }
    }

    HashMap<String, String> getPageParams() {
        return pageParams;
    }

    HashMap<String, String> getStatParams() {
        return statParams;
    }
}
