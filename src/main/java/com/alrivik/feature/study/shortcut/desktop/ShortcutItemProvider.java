/*
 * Builds the fixed list of nine desktop shortcuts in display order. The first is a home entry
 * whose URL comes from FlutterAppParams. Next come seven camera tool entries whose URLs come from
 * buildCameraUrl. The last is a PDF tools entry from AudioBinderInterface. Each ShortcutItem takes
 * an icon resource, a localised title, a target URL and a short string tag.
 */
package com.alrivik.feature.study.shortcut.desktop;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.ui.resource.ResourceUtil;

import flutterapp.FlutterAppParams;
import threading.AudioBinderInterface;

import java.util.ArrayList;
import java.util.List;

public class ShortcutItemProvider {
    /**
     * Each call builds a new list and fetches the titles from resources at that moment, so nothing
     * is cached between calls.
     */
    public static List<ShortcutItem> loadShortcutItems() {
        List<ShortcutItem> items = new ArrayList<>();

        String homeUrl = FlutterAppParams.create("desktop_shotcut", false, false);
        items.add(new ShortcutItem(
                R.drawable.icon_desk_scan_king,
                ResourceUtil.getString(R.string.sk_quark_meltabex),
                homeUrl,
                "scan_king"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_scan,
                ResourceUtil.getString(R.string.sk_paper_scan_title),
                buildCameraUrl(CameraSubTabID.PAPER_SCAN),
                "scan_document"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_text,
                ResourceUtil.getString(R.string.sk_word),
                buildCameraUrl(CameraSubTabID.WORD),
                "word"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_word,
                ResourceUtil.getString(R.string.sk_shortcut_word_restore),
                buildCameraUrl(CameraSubTabID.PICTURE_WORD),
                "wordform"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_translate,
                ResourceUtil.getString(R.string.sk_shortcut_translate),
                buildCameraUrl(CameraSubTabID.STUDY_TRANSLATION),
                "translate"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_remove,
                ResourceUtil.getString(R.string.sk_shortcut_paint_remove),
                buildCameraUrl(CameraSubTabID.PAINT_REMOVE),
                "eraser"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_excel,
                ResourceUtil.getString(R.string.sk_shortcut_excel),
                buildCameraUrl(CameraSubTabID.TABLE),
                "table"
        ));
        items.add(new ShortcutItem(
                R.drawable.icon_desk_camera_licence,
                ResourceUtil.getString(R.string.sk_cert_photo),
                buildCameraUrl(CameraSubTabID.CERTIFICATE),
                "selfie"
        ));

        // This passes the same "desktop_shotcut" entry tag used by the home entry and the camera
        // URLs.
        String pdfUrl = AudioBinderInterface.getPdfToolsUrl("desktop_shotcut", 1);
        items.add(new ShortcutItem(
                R.drawable.icon_desk_scan_pdf,
                ResourceUtil.getString(R.string.sk_shortcut_pdf_tools),
                pdfUrl, "PDF"
        ));

        return items;
    }

    /**
     * The same tab id fills both camera_tab and camera_sub_tab, and every URL ends with
     * entry=desktop_shotcut. For a tab whose id is X, the query ends with
     * camera_tab=X&camera_sub_tab=X&entry=desktop_shotcut. The id is appended without URL
     * encoding, so it must already be query-safe.
     */
    private static String buildCameraUrl(CameraSubTabID tabId) {
        return "https://www.camera-app.example/?qk_tech=desktop&desktop_entry=camera&camera_tab=" + tabId.getUniqueTabId() + "&camera_sub_tab=" + tabId.getUniqueTabId() + "&entry=desktop_shotcut";
    }
}
