/*
 * Preloads the "license_detect" and "baizheng" vision tasks in WamaEngine when given Boolean.TRUE.
 * Null or false does nothing.
 */
package com.alrivik.feature.study.main.license.model;

import com.alrivik.feature.wama.WamaEngine;

import functions.Consumer2;

import java.util.LinkedList;

public final class MnnPreloadConsumer implements Consumer2 {
    @Override
    public final void accept(Object obj) {
        if (Boolean.TRUE.equals((Boolean) obj)) {
            LinkedList<String> linkedList = new LinkedList<>();
            linkedList.add("license_detect");
            linkedList.add("baizheng");
            WamaEngine.getInstance().preLoadMNNCVTask(linkedList, null);
        }
    }
}
