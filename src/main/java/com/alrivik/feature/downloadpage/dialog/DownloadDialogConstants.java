/*
 * Builds the whole layout in its constructor from the thread count and the DialogOption, in rows:
 * title, file header, save path, optional thread selector, tip with spinner, the two buttons, and
 * a line of tips under them. After construction the manager fills it through the setters. The
 * rename flow reads and writes the file name through the TextHost methods. The code fetching the
 * file reports through getDownloadCallback, which toggles setLoading and closes the dialog on
 * success.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;
import viewid.IdGenerator;

/**
 * The download dialog DownloadDialogManager builds and drives: file icon, editable file name,
 * size, save path, an optional thread-count selector, the not-Wi-Fi tip, the download button and
 * the cloud-save (offline) button. The download button reaches the dialog's click listener with
 * BUTTON_DOWNLOAD; the edit icon, the name and the cloud-save button have listeners of their own.
 * While the file is fetched for opening, the dialog shows a loading state driven by its own
 * DownloadCallback.
 */
public class DownloadDialogConstants extends BaseProDialog implements TextHost {
    /**
     * Ids come from the generator when the class loads, so the click listener can tell the
     * download button from other views by id.
     */
    public static final int BUTTON_DOWNLOAD = IdGenerator.generateViewId();
    public static final int BUTTON_CLOUD_DOWNLOAD = IdGenerator.generateViewId();
    /**
     * The lowest top value the thread selector offers; a larger requested count raises the top to
     * that count.
     */
    private static final int DEFAULT_MAX_THREADS = 8;

    /** What the manager decides before the dialog is built. */
    public static class DialogOption {
        public boolean showThreadCount;
        public boolean newStyle;
        /**
         * Has effect only together with newStyle; the two are combined once in the constructor.
         */
        public boolean instantCloudSave;
        public boolean editable;
        public String fileType;
        /** Set only when safe download is on and the file is not judged safe. */
        public SafeButtonStyle safeButtonStyle;

        /**
         * A non-empty title replaces the download button's label, and subTitle is shown under that
         * button.
         */
        public static class SafeButtonStyle {
            public Integer style;
            public String title;
            public String subTitle;
        }
    }

    /** Progress of fetching the file for opening it. */
    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress, boolean loading);

        void onSuccess();

        void onError();
    }

    private final DialogOption option;
    private final int threadCount;
    /**
     * Null until setSavePath is called, and getSaveDir returns it as given.
     */
    private String savePath;
    private final ImageView fileIconView;
    private final TextView nameView;
    private final ImageView editIconView;
    private final TextView sizeView;
    private final TextView pathView;
    /**
     * Stays null when the selector is not built; getThreadCount relies on that to fall back to the
     * given count.
     */
    private SeekBar threadSeekBar;
    private final TextView notWifiTipView;
    private final DialogButton downloadButton;
    private final DialogButton cloudButton;
    private final TextView cloudTipView;
    private final ProgressBar loadingView;
    private final TextView progressView;
    /**
     * Fixed at construction; isInstantCloudSaveShown also checks the cloud button.
     */
    private boolean instantCloudSaveShown;

    /**
     * A single instance for the dialog's life. onSuccess closes the dialog. onError only
     * re-enables the buttons, so the user can try again.
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void onProgress(int progress, boolean loading) {
            // setLoading runs first because setLoading(false) clears the percentage; the text is
            // then set to, for example, "42%", or to empty when loading has stopped.
            setLoading(loading);
            progressView.setText(loading ? progress + "%" : "");
        }

        @Override
        public void onSuccess() {
            setLoading(false);
            dismiss();
        }

        @Override
        public void onError() {
            setLoading(false);
        }
    };

    /**
     * A threadCount of 0 hides the thread-count selector; otherwise it is the selector's start
     * value, from 1 up to the larger of it and DEFAULT_MAX_THREADS.
     */
    public DownloadDialogConstants(Context context, int threadCount, DialogOption option) {
        super(context);
        this.option = option;
        this.threadCount = threadCount;
        addNewRow().addTitle(ResourceUtil.getString(R.string.download));

        // Header row: icon, then a name-and-size column weighted to fill the gap, then the edit
        // icon at the right end.
        addNewRow(Gravity.CENTER_VERTICAL);
        fileIconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(40);
        addView(fileIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(DimenUtil.dpToPx(12), 0, 0, 0);
        nameView = createText("");
        nameView.setSingleLine();
        // Middle ellipsizing keeps the extension of a long name visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        info.addView(nameView);
        sizeView = createText("");
        info.addView(sizeView);
        addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        editIconView = new ImageView(context);
        int editSize = DimenUtil.dpToPx(24);
        addView(editIconView, new LinearLayout.LayoutParams(editSize, editSize));
        // With editable false the edit icon is gone, so a listener set through setOnEditListener
        // cannot be reached.
        editIconView.setVisibility(option.editable ? View.VISIBLE : View.GONE);

        addNewRow(Gravity.CENTER_VERTICAL);
        pathView = createText("");
        pathView.setSingleLine();
        // Start ellipsizing keeps the end of a long path, the folder the file lands in, visible.
        pathView.setEllipsize(TextUtils.TruncateAt.START);
        addView(pathView);

        // The selector is built only when the option asks for it and the count is positive;
        // otherwise threadSeekBar stays null.
        if (option.showThreadCount && threadCount > 0) {
            addNewRow(Gravity.CENTER_VERTICAL);
            TextView threadView = createText(String.valueOf(threadCount));
            threadSeekBar = new SeekBar(context);
            // SeekBar progress starts at 0, so progress + 1 is the thread count. For threadCount
            // 3, max is 7: range 1 to 8, starting at 3. For threadCount 12, max is 11: range 1 to
            // 12.
            threadSeekBar.setMax(Math.max(threadCount, DEFAULT_MAX_THREADS) - 1);
            threadSeekBar.setProgress(threadCount - 1);
            threadSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows the slider with the same +1 offset that getThreadCount
                    // uses.
                    threadView.setText(String.valueOf(progress + 1));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(threadSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            addView(threadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The tip row also holds the spinner and the percentage. Both are hidden or empty until
        // setLoading(true).
        addNewRow(Gravity.CENTER);
        notWifiTipView = createText(ResourceUtil.getString(R.string.download_dialog_tips));
        addView(notWifiTipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LinearLayout.LayoutParams(iconSize, iconSize));
        progressView = createText("");
        addView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingView.setVisibility(View.GONE);

        // Cloud button on the left and download button on the right with equal weights; the tip
        // row below uses the same weights, so each tip sits under its button.
        addNewRow(Gravity.CENTER);
        cloudButton = createButton(ResourceUtil.getString(R.string.cloud_save), BUTTON_CLOUD_DOWNLOAD);
        addView(cloudButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        DialogOption.SafeButtonStyle safeStyle = option.safeButtonStyle;
        // The default download label is kept when there is no safe style or its title is empty.
        String downloadText = safeStyle != null && !TextUtils.isEmpty(safeStyle.title) ? safeStyle.title : ResourceUtil.getString(R.string.download);
        downloadButton = createButton(downloadText, BUTTON_DOWNLOAD);
        addView(downloadButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addNewRow(Gravity.CENTER);
        cloudTipView = createText("");
        addView(cloudTipView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // A null subTitle or a missing safe style leaves the line under the download button empty.
        TextView downloadTipView = createText(safeStyle != null && safeStyle.subTitle != null ? safeStyle.subTitle : "");
        addView(downloadTipView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Instant cloud save is offered on the cloud-save button of the new style only.
        instantCloudSaveShown = option.newStyle && option.instantCloudSave;
    }

    public void setSavePath(String path) {
        savePath = path;
        pathView.setText(path);
    }

    /** The folder the file is saved in. */
    public String getSaveDir() {
        return savePath;
    }

    /** The chosen thread count, or the given one (0 = not chosen) when the selector is hidden. */
    public int getThreadCount() {
        // Slider progress 4 gives 5 threads. Without the selector the constructor's count comes
        // back unchanged, which can be 0.
        return threadSeekBar != null ? threadSeekBar.getProgress() + 1 : threadCount;
    }

    public void setEditIcon(Drawable drawable) {
        editIconView.setImageDrawable(drawable);
    }

    public void setOnEditListener(View.OnClickListener listener) {
        editIconView.setOnClickListener(listener);
    }

    public void setOnRenameClickListener(View.OnClickListener listener) {
        nameView.setOnClickListener(listener);
    }

    /**
     * This replaces the cloud button's click handling, so a press on it goes to this listener.
     */
    public void setOnCloudSaveListener(View.OnClickListener listener) {
        cloudButton.setOnClickListener(listener);
    }

    public void setOfflineButtonText(String text) {
        cloudButton.setText(text);
    }

    public void setOfflineButtonTip(String tip) {
        cloudTipView.setText(tip);
    }

    public void setNotWifiTipVisibility(int visibility) {
        notWifiTipView.setVisibility(visibility);
    }

    public void setFileIcon(Drawable drawable) {
        fileIconView.setImageDrawable(drawable);
    }

    /**
     * Goes through setText, the TextHost method, so this setter and the rename flow write the same
     * view.
     */
    public void setFileName(String name) {
        setText(name);
    }

    public void setFileSize(String size) {
        sizeView.setText(size);
    }

    public boolean isInstantCloudSaveShown() {
        // True only when the new style offered instant save at construction and the cloud button
        // is visible.
        return instantCloudSaveShown && cloudButton.getVisibility() == View.VISIBLE;
    }

    /** While loading, the buttons take no clicks and the spinner shows. */
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The percentage is cleared only when loading stops; while loading, onProgress writes it.
        if (!loading) {
            progressView.setText("");
        }
        // Both buttons are disabled while the file is fetched, so neither can be pressed again
        // meanwhile.
        downloadButton.setEnabled(!loading);
        cloudButton.setEnabled(!loading);
    }

    /** The callback that shows the progress of fetching the file in this dialog. */
    public DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    /**
     * The three TextHost methods all act on the name view, so reading, writing and hinting the
     * file name share one field.
     */
    @Override
    public void setText(CharSequence text) {
        nameView.setText(text);
    }

    @Override
    public void setHint(CharSequence text) {
        nameView.setHint(text);
    }

    @Override
    public String getText() {
        return nameView.getText().toString();
    }
}
