/*
 * Lazily created singleton that checks a value against a comma-separated list read from the config
 * key "readHeadWhiteList". An empty config falls back to "502", and an empty value is checked as
 * "502". The parsed list is cached in a static array and re-read only while it is null or empty,
 * as with a config of ",". Entries are matched exactly without trimming, so "502, 667" holds "
 * 667", not "667".
 */
package com.norveza.novel.platform.reader;

import android.text.TextUtils;

import app.config3.ConfigReader;

public class ReadHeadWhiteList {

    private static volatile ReadHeadWhiteList instance;

    private static final String defaultWhiteList = "502";

    private static String[] whiteList;

    public static ReadHeadWhiteList getInstance() {
        if (instance == null) {
            synchronized (ReadHeadWhiteList.class) {
                if (instance == null) {
                    instance = new ReadHeadWhiteList();
                }
            }
        }
        return instance;
    }

    private ReadHeadWhiteList() {}

    public boolean isInWhiteList(String value) {
        if (TextUtils.isEmpty(value)) {
            value = defaultWhiteList;
        }
        if (whiteList == null
                || whiteList.length == 0) {
            String listStr = ConfigReader.getString("readHeadWhiteList", defaultWhiteList);
            if (TextUtils.isEmpty(listStr)) {
                listStr = defaultWhiteList;
            }
            whiteList = listStr.split(",");
        }
        for (String current : whiteList) {
            if ( TextUtils.equals(value, current) ) {
                return true;
            }
        }
        return false;
    }

}
