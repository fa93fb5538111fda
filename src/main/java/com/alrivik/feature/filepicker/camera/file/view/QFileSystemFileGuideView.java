/*
 * Shows the all-files access guide and runs its two actions. The request button asks
 * PermissionsUtil for the ManageAllFileScene.CAMERA scene and passes the outcome to the
 * SysFilePermListener. The system button opens SafLauncher with MIME types built from the file
 * filter, and hands the result to a SafImportListener made from this view. Package classes can
 * read the view's FileImportListener through the static getFileImportListener. The filter is read
 * at each tap and the listeners when a result arrives, so the setters can be called at any time
 * after construction.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerCallback;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.services.permission.GrantState;
import com.alrivik.services.permission.OnPermissionResultListener;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.saf.SafLauncher;
import util.DimenUtil;

/**
 * Shown by the file picker window instead of its list while all-files access is missing (scoped
 * storage): an icon, a title, a description, a button that asks for the access and, unless turned
 * off with setShowSystem(false), a button that picks files through the system picker (SAF). Files
 * picked there go to the window owner when it is a {@link FileImportListener}.
 */
public class QFileSystemFileGuideView extends LinearLayout {

    /** Hears the result of the all-files access request started from the guide. */
    public interface SysFilePermListener {
        /**
         * granted is true only when the request result holds the scene's key with an authorized
         * state; a null map or a missing key gives false.
         */
        void onResult(boolean granted);
    }

    /** Receives the files picked through the system picker. */
    public interface FileImportListener {
        void onSafFileImport(List<Uri> uris);
    }

    /**
     * Kept as a field so that setStoragePermissionRequestString can replace the title after
     * construction.
     */
    private final TextView titleView;
    /**
     * Kept as a field so that setShowSystem can hide or show the system picker button later.
     */
    private final TextView systemButton;
    /**
     * While this is null, the result of a permission request is dropped and the guide stays as it
     * is.
     */
    private SysFilePermListener sysFilePermListener;
    private FileImportListener fileImportListener;
    /**
     * Read afresh by getMimeTypes on every tap of the system button, so a filter set after a pick
     * still applies to the next pick.
     */
    private String fileFilter;

    /**
     * An empty or null title or description falls back to the guide's default string resource.
     */
    public QFileSystemFileGuideView(Context context, String title, String description) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(50);
        addView(contentLayout, layoutParams);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.camera_system_file_mgr_icon);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120), DimenUtil.dpToPx(120));
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(icon, iconLayoutParams);

        titleView = new TextView(context);
        titleView.setText(!TextUtils.isEmpty(title) ? title : ResourceUtil.getString(R.string.QFileSystemFileGuideView_eb2e7661));
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        // The size is given in pixels from dpToPx, so the text scales with screen density like the
        // rest of the layout.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = DimenUtil.dpToPx(8);
        titleLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        titleLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleView, titleLayoutParams);

        TextView desc = new TextView(context);
        desc.setText(!TextUtils.isEmpty(description) ? description : ResourceUtil.getString(R.string.QFileSystemFileGuideView_831658c2));
        desc.setTextColor(0x66000000);
        desc.setGravity(Gravity.CENTER);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
        LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.topMargin = DimenUtil.dpToPx(4);
        descLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        descLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        descLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(desc, descLayoutParams);

        // The request button uses white text on the blue fill; the system button below it uses
        // dark text on a faint translucent fill.
        TextView go = createButton(ResourceUtil.getString(R.string.QFileSystemFileGuideView_8c5bc7d3), Color.WHITE, 0xFF0DAAFF);
        LinearLayout.LayoutParams goLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(200), DimenUtil.dpToPx(46));
        goLayoutParams.topMargin = DimenUtil.dpToPx(20);
        goLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(go, goLayoutParams);
        go.setOnClickListener(v -> requestAllFileAccess());

        systemButton = createButton(ResourceUtil.getString(R.string.sk_import), 0xFF222222, 0x08000000);
        LinearLayout.LayoutParams systemLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(200), DimenUtil.dpToPx(46));
        systemLayoutParams.topMargin = DimenUtil.dpToPx(12);
        systemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(systemButton, systemLayoutParams);
        systemButton.setOnClickListener(v -> pickFromSystem());
    }

    /**
     * Builds a centred text button with 14dp text and a background rounded by 8dp at all four
     * corners.
     */
    private TextView createButton(String text, int textColor, int bgColor) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        button.setTextColor(textColor);
        int radius = DimenUtil.dpToPx(8);
        button.setBackground(ResourceUtil.createRoundRectBackground(radius, radius, radius, radius, bgColor));
        return button;
    }

    /**
     * Logs the click, then asks for all-files access; the answer comes back later in the callback,
     * not from this call.
     */
    private void requestAllFileAccess() {
        FilePickerStats.logClick("go_set_btn");
        PermissionsUtil.requestPermission(new OnPermissionResultListener() {
            @Override
            public void onRequestCallback(int code, Map<String, GrantState> grantMap) {
                // For example, a null map gives false, and a map whose CAMERA entry is not
                // authorized gives false.
                boolean granted = grantMap != null && grantMap.containsKey(ManageAllFileScene.CAMERA)
                        && GrantState.isAuthorized(grantMap.get(ManageAllFileScene.CAMERA));
                if (sysFilePermListener != null) {
                    sysFilePermListener.onResult(granted);
                }
            }
        }, null, ManageAllFileScene.CAMERA);
    }

    private void pickFromSystem() {
        FilePickerStats.logClick("system_file_btn");
        // The import listener is made from this view, and its onFilesImported method becomes the
        // picker's completion callback.
        SafImportListener importListener = new SafImportListener(this);
        // The MIME types are worked out when the user taps, from whatever filter is set at that
        // moment.
        SafLauncher.openDocument(getContext(), getMimeTypes(), true, importListener::onFilesImported);
    }

    /**
     * The MIME types the system picker offers, from the file filter: each comma-separated entry
     * is a MIME type ("application/pdf") or a file extension ("docx"). PDF when no filter is set.
     */
    private String[] getMimeTypes() {
        List<String> types = new ArrayList<>();
        if (!TextUtils.isEmpty(fileFilter)) {
            for (String part : fileFilter.split(",")) {
                // Trimming, lowercasing and dropping a leading dot let " .DOCX", "docx" and "DocX"
                // all become the same extension.
                String entry = part.trim().toLowerCase();
                if (entry.startsWith(".")) {
                    entry = entry.substring(1);
                }
                // An entry such as "." or a blank between two commas is empty after trimming, so
                // it is skipped.
                if (entry.isEmpty()) {
                    continue;
                }
                // An entry with a slash is used as a MIME type as it stands; any other entry is
                // looked up as an extension, and an unknown one gives null.
                String type = entry.contains("/") ? entry : MimeTypeMap.getSingleton().getMimeTypeFromExtension(entry);
                // Null types are dropped, and repeats are dropped, so "pdf,.PDF" adds only one
                // type.
                if (type != null && !types.contains(type)) {
                    types.add(type);
                }
            }
        }
        // PDF is the fallback both when no filter is set and when no entry of the filter gave a
        // known type.
        if (types.isEmpty()) {
            types.add("application/pdf");
        }
        return types.toArray(new String[0]);
    }

    /**
     * Static accessor so package classes can read the listener field without a public getter.
     */
    static FileImportListener getFileImportListener(QFileSystemFileGuideView view) {
        return view.fileImportListener;
    }

    /** The window owner; it receives the system picker's files when it is a FileImportListener. */
    public void setUICallback(FilePickerCallback callback) {
        // A null owner or one that is not a FileImportListener clears the listener rather than
        // leaving an earlier one in place.
        fileImportListener = callback instanceof FileImportListener ? (FileImportListener) callback : null;
    }

    public void setSysFilePermListener(SysFilePermListener listener) {
        this.sysFilePermListener = listener;
    }

    public void setFileFilter(String filter) {
        this.fileFilter = filter;
    }

    /** Whether the system picker button is offered. */
    public void setShowSystem(boolean show) {
        // GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
        systemButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Replaces the guide's title, which asks for the storage access. */
    public void setStoragePermissionRequestString(String title) {
        // An empty title is ignored and the current title stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
