/*
 * Bundle sorter installed when the level strategy switch is on. It sorts the Pars items in place
 * with BundleLevelSizeComparator, reading LocalResourceHandler's priority bundles on each call.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.Pars;

import java.util.Collections;
import java.util.List;

import app.bandwidth2.LocalResourceHandler;

public final class PriorityBundleSorter implements Pars.Sorter {
    public final ParsManager parsManager;

    public PriorityBundleSorter(ParsManager parsManager) {
        this.parsManager = parsManager;
    }

    @Override
    public final void sort(List list) {
        ParsManager parsManager = this.parsManager;
        // A null or empty list is left untouched.
        if (list == null || list.isEmpty()) {
            return;
        }

        list.toString();
        List<String> priorityBundles = LocalResourceHandler.getPriorityBundles();
        // 1.在优先列表中的包排在前面
        // 2.级别高的排在前面（S、A、B）
        // 3.级别相同时包大小小的排在前面
        Collections.sort(list, new BundleLevelSizeComparator(parsManager, priorityBundles));
        list.toString();
    }
}
