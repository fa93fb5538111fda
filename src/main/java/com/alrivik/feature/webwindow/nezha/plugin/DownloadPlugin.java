package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Hands the download links of a page (download attributes, blob files) to the downloader of the app, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class DownloadPlugin extends AssetScriptPlugin {

    public DownloadPlugin() {
        super("js/Download.js", null, true);
    }
}
