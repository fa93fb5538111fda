package com.uc.office.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.alrivik.office.module.IOfficeActionCallback;
import com.alrivik.office.module.IOfficeProxyHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the office module stand-in: the module's document viewer. It opens the document that
 * the intent names (the office_file_path extra, else the office_file_uri one) with
 * {@link OfficeDocument} and shows the file's name, its page count and its first page's lines, or
 * why it did not open. The app's handler named by office_proxy_handler_class hears the viewer's
 * start and lifecycle, the opened file and how the open went; its answers show on a status line.
 */
public class OfficeViewerActivity extends ComponentActivity implements IOfficeActionCallback {

    /** Viewers open now. */
    static int sOpenViewers;

    private TextView titleView;
    private TextView pageView;
    private TextView textView;
    private TextView statusView;
    /** The app's side of the viewer; null when the intent names none. */
    private IOfficeProxyHandler proxyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOpenViewers++;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        pageView = new TextView(this);
        pageView.setGravity(Gravity.END);
        textView = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(textView);
        layout.addView(titleView);
        layout.addView(pageView);
        layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        statusView = new TextView(this);
        layout.addView(statusView);
        setContentView(layout);
        proxyHandler = createProxyHandler(getIntent().getStringExtra("office_proxy_handler_class"));
        if (proxyHandler != null) {
            proxyHandler.onInitOfficeActivity(this, getLifecycle(), this);
        }
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("office_file_path") || intent.hasExtra("office_file_uri")) {
            setIntent(intent);
            show(intent);
        }
    }

    @Override
    protected void onDestroy() {
        sOpenViewers--;
        super.onDestroy();
    }

    private static IOfficeProxyHandler createProxyHandler(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (IOfficeProxyHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private void show(Intent intent) {
        long start = SystemClock.elapsedRealtime();
        String path = intent.getStringExtra("office_file_path");
        String uri = intent.getStringExtra("office_file_uri");
        String name;
        InputStream in = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                name = path;
                in = new FileInputStream(path);
            } else {
                Uri data = Uri.parse(TextUtils.isEmpty(uri) ? "" : uri);
                name = data.getPath() != null ? data.getPath() : String.valueOf(uri);
                if ("file".equals(data.getScheme())) {
                    path = data.getPath();
                    in = new FileInputStream(path);
                } else {
                    in = getContentResolver().openInputStream(data);
                }
            }
        } catch (IOException | RuntimeException e) {
            name = !TextUtils.isEmpty(path) ? path : String.valueOf(uri);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        OfficeDocument doc = OfficeDocument.read(name, in);
        if (proxyHandler != null) {
            // The handler hears the local path of a file it can reach (adding its upload button).
            proxyHandler.onFileOpen(path);
            long size = !TextUtils.isEmpty(path) ? new java.io.File(path).length() : -1;
            proxyHandler.utStatOpenFileResult(doc.error == null, SystemClock.elapsedRealtime() - start,
                    size, doc.error, false);
        }
        titleView.setText(doc.name);
        if (doc.error != null) {
            pageView.setText("");
            textView.setText(doc.error);
        } else {
            pageView.setText("1 / " + doc.pageCount);
            textView.setText(TextUtils.join("\n", doc.lines));
        }
    }

    @Override
    public void onSendToPCSucceed() {
        statusView.setText("Sent to the computer");
    }

    @Override
    public void onSendToPCFailed() {
        statusView.setText("Not sent to the computer");
    }

    @Override
    public void onSendToPCProgress(long currentSize, long totalSize) {
        statusView.setText("Sending " + (totalSize > 0 ? currentSize * 100 / totalSize : 0) + "%");
    }

    @Override
    public void onSelectedImageSucceed(String filePath) {
        statusView.setText(filePath);
    }
}
