/*
 * Plain holder with four public fields, filled by ProcessNodeListener and handed to its callback.
 */
package com.alrivik.feature.study.main.util;

import com.alibaba.surgeon.bridge.ISurgeon;

public class ProcessResult {
    private static transient ISurgeon $surgeonFlag;
    public String displayName;
    public String filePath;
    public String key;
    public String sourceUrl;
}
