package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Hands the download links of a page (download attributes, blob files) to the downloader of the app, through its bundled script.
 */
public class DownloadPlugin extends AssetScriptPlugin {

    public DownloadPlugin() {
        super("js/Download.js", "cms_nezha_download_plugin_enable", true);
    }
}
