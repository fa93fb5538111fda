/*
 * Screen-recorder config type that gets all its behaviour from ConfigHolder, typed to itself.
 */
package com.alrivik.feature.study.main.screenrecorder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alrivik.feature.study.edit.ConfigHolder;

public class ScreenRecorderConfig extends ConfigHolder<ScreenRecorderConfig> {
    private static transient ISurgeon $surgeonFlag;
}
