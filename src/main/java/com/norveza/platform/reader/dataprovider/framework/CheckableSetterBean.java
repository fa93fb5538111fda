/*
 * Records which keys a subclass has set: setMask stores TRUE in a concurrent map, and hasMask
 * reports false for any key never marked.
 */
package com.norveza.platform.reader.dataprovider.framework;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

/**
 * @description:
 * setter方法设置属性时, 判空会烦人, 可以用此父类包装一下, 使其拥有空判能力
 */
@Keep
public class CheckableSetterBean {

    // 数据mask记录, mask == true 说明数据已经设置过了, 否则没有设置过
    private final Map<String, Boolean> checkableSets = new ConcurrentHashMap<>();

    /**
     * A null key throws, because ConcurrentHashMap rejects null keys.
     */
    protected boolean hasMask(String key) {
        return Boolean.TRUE.equals(checkableSets.get(key));
    }

    protected void setMask(String key) {
        checkableSets.put(key, Boolean.TRUE);
    }
}
