package com.alrivik.feature.downloadpage.normaldownload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import appcontext.AppContextHolder;

/**
 * Stats of the apk downloads that web pages offer: the dialog shown, the user's choice, and the
 * install of an apk whose download was confirmed here (matched by the package name in the
 * downloaded file). The confirmed downloads are remembered for the life of the process.
 */
final class WebAdDownloadStats {

    /** Read by the download controller before it hands over an installed package. */
    static int sInitFlag = 1;

    private static final Set<String> sConfirmedUrls = new CopyOnWriteArraySet<>();

    private WebAdDownloadStats() {
    }

    static void statShow(WebAdDownloadInfo info) {
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "web_ad_download_show", info.toStatParams());
    }

    static void statClick(WebAdDownloadInfo info) {
        if (info.confirmed && !TextUtils.isEmpty(info.downloadUrl)) {
            sConfirmedUrls.add(info.downloadUrl);
        }
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "web_ad_download_click", info.toStatParams());
    }

    /** Reports the install when one of the confirmed downloads holds the installed package. */
    static void onPackageInstalled(String packageName, List<QuarkDownloader.Task> tasks) {
        if (TextUtils.isEmpty(packageName) || tasks == null || sConfirmedUrls.isEmpty()) {
            return;
        }
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        for (QuarkDownloader.Task task : tasks) {
            if (!sConfirmedUrls.contains(task.getOriginalUrl()) && !sConfirmedUrls.contains(task.getUrl())) {
                continue;
            }
            String path = task.getFilePath();
            PackageInfo archive = TextUtils.isEmpty(path) ? null : pm.getPackageArchiveInfo(path, 0);
            if (archive != null && packageName.equals(archive.packageName)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("download_url", task.getUrl());
                params.put("file_name", task.getFileName());
                params.put("package_name", packageName);
                StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "web_ad_download_install", params);
                sConfirmedUrls.remove(task.getOriginalUrl());
                sConfirmedUrls.remove(task.getUrl());
                return;
            }
        }
    }
}
