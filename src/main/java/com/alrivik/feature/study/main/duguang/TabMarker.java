package com.alrivik.feature.study.main.duguang;

/**
 * 标记接口
 */
public interface TabMarker {
}
