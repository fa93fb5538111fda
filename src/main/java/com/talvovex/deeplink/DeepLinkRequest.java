package com.talvovex.deeplink;

import com.bririlin.skbase.constant.ToolMode;

import mellazo.jump.MellaZoJumpHelper;

/**
 * A request to open the AI image studio with one editor tool (named by its id, see
 * {@link ToolMode#getId()}) on the image a deep link result carries.
 */
public class DeepLinkRequest {

    private final String toolId;

    public DeepLinkRequest(String toolId) {
        this.toolId = toolId;
    }

    /** Opens the studio on the result's image with the tool; an unknown id opens it without one. */
    public void submit(DeepLinkResult<String> result) {
        MellaZoJumpHelper.jumpWithRequest(result, findToolMode(toolId));
    }

    private static ToolMode findToolMode(String id) {
        for (ToolMode mode : ToolMode.values()) {
            if (mode.getId().equals(id)) {
                return mode;
            }
        }
        return null;
    }
}
