package com.alrivik.feature.video.stat;

// 仅用作 VideoCommonStatHelper 构造函数的参数类型
public final class StatHelperToken {}
