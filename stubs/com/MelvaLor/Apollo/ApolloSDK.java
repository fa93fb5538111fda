// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import com.MelvaLor.Apollo.util.HDRSupportStatus;

import org.json.JSONObject;

public final class ApolloSDK {

    private ApolloSDK() {
    }

    /** The engine version; "" as no engine is present. */
    public static String getVersion() {
        return "";
    }

    /** The engine clock: milliseconds since boot. */
    public static long getApolloTimeMs() {
        return SystemClock.elapsedRealtime();
    }

    /** Whether the engine supports a feature; none without the engine. */
    public static boolean isFeatureSupported(String feature) {
        return false;
    }

    /** Whether the display shows HLG HDR. */
    public static int checkHlgHdrSupport(Context context, String hdr, String ability) {
        return displayHdr(context, Display.HdrCapabilities.HDR_TYPE_HLG);
    }

    /** Whether the display shows PQ (HDR10) HDR. */
    public static int checkPqHdrSupported(Context context, String hdr, String ability) {
        return displayHdr(context, Display.HdrCapabilities.HDR_TYPE_HDR10);
    }

    @SuppressWarnings("deprecation")
    private static int displayHdr(Context context, int type) {
        if (context == null || Build.VERSION.SDK_INT < 24) {
            return HDRSupportStatus.UNKNOWN;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        Display.HdrCapabilities caps = display != null ? display.getHdrCapabilities() : null;
        if (caps == null) {
            return HDRSupportStatus.UNKNOWN;
        }
        for (int t : caps.getSupportedHdrTypes()) {
            if (t == type) {
                return HDRSupportStatus.SUPPORTED;
            }
        }
        return HDRSupportStatus.UNSUPPORTED;
    }

    /** Which H.265 decoders of the device are hardware ones. */
    public static H265HwSupportInfo getH265HwSupportInfo(Context context) {
        H265HwSupportInfo info = new H265HwSupportInfo();
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo codec : list.getCodecInfos()) {
            if (codec.isEncoder()) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) {
                    boolean hw = Build.VERSION.SDK_INT >= 29 ? codec.isHardwareAccelerated()
                            : !codec.getName().startsWith("OMX.google.") && !codec.getName().startsWith("c2.android.");
                    if (hw) {
                        info.hardwareDecoder = codec.getName();
                    }
                    info.supported |= hw;
                }
            }
        }
        return info;
    }

    /** Hardware H.265 decoding of the device. */
    public static final class H265HwSupportInfo {
        public boolean supported;
        public String hardwareDecoder = "";

        /** As the servers take it: {"hw_h265": 0|1, "decoder": name}. */
        public String toServerProtocolJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("hw_h265", supported ? 1 : 0);
                json.put("decoder", hardwareDecoder);
            } catch (Exception ignored) {
                // keys are plain
            }
            return json.toString();
        }
    }
}
