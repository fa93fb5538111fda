/*
 * Supplies fixed reader configuration maps to the base class's overridable hooks, with type 9 as
 * the only key in both non-null maps. Each call builds a fresh map, so a caller that changes a
 * result does not affect later calls.
 */
package com.alrivik.feature.novel.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DalmeRiaConfig extends com.bravadex.android.readsdk.api.g_2 {
    public DalmeRiaConfig() {
    }

    @Override
    public HashMap<Integer, List<Integer>> a() {
        // No map is provided for this hook, so callers get null rather than an empty map.
        return null;
    }

    @Override
    public HashMap<Integer, List<Integer>> d() {
        ArrayList<Integer> formats = new ArrayList<Integer>();
        formats.add(Integer.valueOf(2));
        HashMap<Integer, List<Integer>> readerFormatMap = new HashMap<Integer, List<Integer>>();
        // 类型 9 使用排版方式 2
        readerFormatMap.put(Integer.valueOf(9), formats);
        return readerFormatMap;
    }

    @Override
    public HashMap<Integer, Integer> f() {
        HashMap<Integer, Integer> open = new HashMap<Integer, Integer>();
        // 开启类型 9
        open.put(Integer.valueOf(9), 1);
        return open;
    }
}
