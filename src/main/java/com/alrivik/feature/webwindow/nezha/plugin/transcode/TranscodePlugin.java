package com.alrivik.feature.webwindow.nezha.plugin.transcode;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Turns pages that do not fit a phone into a readable form, through its bundled script.
 */
public class TranscodePlugin extends AssetScriptPlugin {

    public TranscodePlugin() {
        super("js/Transcode.js", "cd_enable_inspect_page_mode", true);
    }
}
