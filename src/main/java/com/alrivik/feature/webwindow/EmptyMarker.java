package com.alrivik.feature.webwindow;

/**
 * 空类，用于 SingletonHolder 屏蔽构造函数为 private 的现状
 */
public final class EmptyMarker {
}
