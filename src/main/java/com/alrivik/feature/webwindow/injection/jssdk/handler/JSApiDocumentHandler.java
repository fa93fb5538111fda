package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ucweb.common.util.msg.MessageDef;

import java.io.File;
import java.util.Locale;

import messaging.MessageManager;

/**
 * Opens documents for the pages and features that export them: the document goes to the office
 * viewer with the toolbar style and bottom bar that the caller names; and shows the viewer's
 * clickable notice after an upload.
 */
public final class JSApiDocumentHandler {

    public static final String EXTRA_BIZ_NAME = "biz_name";
    public static final String EXTRA_TOOLBAR_STYLE = "office_toolbar_style";
    public static final String EXTRA_CUSTOM_BOTTOM_BAR = "custom_bottom_bar_style";
    public static final String EXTRA_EDIT_MODE = "office_open_edit_mode";

    private JSApiDocumentHandler() {
    }

    /**
     * Opens the document at path in the office viewer. bizName tells who opened it (stats),
     * toolbarStyle the viewer's toolbar, customBottomBar the key of its bottom bar config, and
     * editMode whether it opens for editing.
     */
    public static void openDocument(String path, String bizName, int toolbarStyle, String customBottomBar, boolean editMode) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeTypeOf(file.getName()));
        intent.putExtra(EXTRA_BIZ_NAME, bizName);
        intent.putExtra(EXTRA_TOOLBAR_STYLE, toolbarStyle);
        intent.putExtra(EXTRA_CUSTOM_BOTTOM_BAR, customBottomBar);
        intent.putExtra(EXTRA_EDIT_MODE, editMode);
        MessageManager.getInstance().sendMessage(MessageDef.MSG_OPEN_UC_OFFICE, 0, 0, intent);
    }

    /**
     * Shows the document viewer's notice with a button: title, actionText on the button, url it
     * opens, outputFrom (stats), for durationMillis.
     */
    public static void showUploadToast(String title, String actionText, String url, String outputFrom, int durationMillis) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("action_text", actionText);
        bundle.putString("deeplink", url);
        bundle.putString("output_from", outputFrom);
        bundle.putInt("duration", durationMillis);
        MessageManager.getInstance().sendMessage(MessageDef.MSG_DOCUMENT_PDF_CLICKABLE_PANEL, 0, 0, bundle);
    }

    private static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
