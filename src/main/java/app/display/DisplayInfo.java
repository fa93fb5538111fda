/*
 * Empty base type shared by the image and video display size holders.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;

public class DisplayInfo {
    private static transient ISurgeon $surgeonFlag;
}
