/*
 * Holds one static, transient ISurgeon field and has no other members.
 */
package com.meltabex.homepage.view.main.asset;

import com.alibaba.surgeon.bridge.ISurgeon;

public class AssetFlagHolder {
    private static transient ISurgeon $surgeonFlag;
}
