/*
 * Builds a two-row dialog: a header with icon, title, subtitle and edit button, then a block with
 * image, PDF, Word and Excel options and a cancel row. Each clickable view gets a small listener
 * from this package that reads the callback through the static accessors at click time, so
 * setCallback may be called after construction. Option rows report codes 1 to 4, the edit button
 * reports onCancel, and the cancel row and back key report onDismiss with their source.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialogRow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import util.DimenUtil;

public class FileConvertDialog extends BaseProDialog {

    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private TextView edit;

    /**
     * Receives every dialog event; null until setCallback, and each listener checks for null
     * before calling it.
     */
    private Callback2 callback;

    /**
     * Mutable holder of an option's type code, label and extra string; its public fields can
     * change after construction.
     */
    public static class ConvertOption {
        public int type;
        public String label;
        public String extra;

        public ConvertOption(int type, String label, String extra) {
            this.type = type;
            this.label = label;
            this.extra = extra;
        }
    }

    public FileConvertDialog(Context context) {
        super(context);
        // Outside taps do not close the dialog, so closing goes through the cancel row or the back
        // key, which both report onDismiss.
        setCanceledOnTouchOutside(false);
        setDialogBgColor(Color.parseColor("#98000000"));

        // Inflated with no parent, so the layout root's own params are dropped and the explicit
        // 87dp-high params given when the header is added apply instead.
        View headerContainer = LayoutInflater.from(getContext()).inflate(
            R.layout.file_convert_dialog_header, null);
        headerContainer.setBackground(new RoundRectDrawable(
            DimenUtil.dpToPx(24),
            DimenUtil.dpToPx(24),
            0, 0,
            Color.parseColor("#FFFFFF")
        ));
        icon = headerContainer.findViewById(R.id.icon);
        title = headerContainer.findViewById(R.id.title);
        subtitle = headerContainer.findViewById(R.id.subtitle);
        edit = headerContainer.findViewById(R.id.edit);
        // The edit button gets an 8dp round rect in the same light grey as the option rows.
        int BUTTON_RADIUS = 8;
        edit.setBackground(
            ResourceUtil.createRoundRectBackground(
                DimenUtil.dpToPx(BUTTON_RADIUS),
                DimenUtil.dpToPx(BUTTON_RADIUS),
                DimenUtil.dpToPx(BUTTON_RADIUS),
                DimenUtil.dpToPx(BUTTON_RADIUS),
                Color.parseColor("#F8F8F8"))
        );
        edit.setOnClickListener(new EditClickListener(this));
        // The header row is added here, before the content row added at the end of the
        // constructor.
        ProDialogRow headerRow = addNewRow();
        headerRow.addView(headerContainer, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(87)));

        View container = LayoutInflater.from(getContext()).inflate(
            R.layout.file_convert_dialog_content, null);

        View imageOption = container.findViewById(R.id.file_convert_image);
        View pdfOption = container.findViewById(R.id.file_convert_pdf);
        View wordOption = container.findViewById(R.id.file_convert_word);
        View excelOption = container.findViewById(R.id.file_convert_excel);
        View cancelOption = container.findViewById(R.id.file_convert_cancel);
        // The four option rows share an 8dp radius; the cancel row is rounder at 12dp.
        int CONTENT_ITEM_RADIUS = 8;
        int CONTENT_CANCEL_RADIUS = 12;
        imageOption.setBackground(new RoundRectDrawable(
            DimenUtil.dpToPx(CONTENT_ITEM_RADIUS),
            Color.parseColor("#F8F8F8")));
        pdfOption.setBackground(new RoundRectDrawable(
            DimenUtil.dpToPx(CONTENT_ITEM_RADIUS),
            Color.parseColor("#F8F8F8")));
        wordOption.setBackground(new RoundRectDrawable(
            DimenUtil.dpToPx(CONTENT_ITEM_RADIUS),
            Color.parseColor("#F8F8F8")));
        excelOption.setBackground(new RoundRectDrawable(
            DimenUtil.dpToPx(CONTENT_ITEM_RADIUS),
            Color.parseColor("#F8F8F8")));
        cancelOption.setBackground(new RoundRectDrawable(
            DimenUtil.dpToPx(CONTENT_CANCEL_RADIUS),
            Color.parseColor("#F8F8F8")
        ));

        // Codes sent by the option listeners: image 1, PDF 2, Word 3, Excel 4.
        imageOption.setOnClickListener(new ImageOptionClickListener(this));
        pdfOption.setOnClickListener(new PdfOptionClickListener(this));
        wordOption.setOnClickListener(new WordOptionClickListener(this));
        excelOption.setOnClickListener(new ExcelOptionClickListener(this));
        cancelOption.setOnClickListener(new CancelClickListener(this));

        ProDialogRow contentRow = addNewRow();
        contentRow.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Static accessor that package listeners use to read the callback at click time; it may return
     * null.
     */
    static Callback2 getCallback(FileConvertDialog dialog) {
        return dialog.callback;
    }

    /**
     * Calls onCancel only when a callback is set; unlike the cancel row, it does not dismiss the
     * dialog.
     */
    static void dispatchCancel(FileConvertDialog dialog) {
        Callback2 callback = dialog.callback;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * These fluent setters write straight into the header views found in the constructor and
     * return this for chaining.
     */
    public FileConvertDialog setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
        return this;
    }

    public FileConvertDialog setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    public FileConvertDialog setSubtitle(String subtitle) {
        this.subtitle.setText(subtitle);
        return this;
    }

    public FileConvertDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    /**
     * Base handling runs first, then onDismiss receives "back", matching the "click" source the
     * cancel row sends.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (callback != null) {
            callback.onDismiss("back");
        }
    }

    /**
     * GONE removes the edit button from the layout instead of leaving an empty gap.
     */
    public FileConvertDialog setEditVisible(boolean visible) {
        if (edit != null) {
            edit.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * onOptionSelected gets codes 1 to 4 from the option rows, onCancel comes from the edit
     * button, and onDismiss gets "click" or "back".
     */
    public interface Callback2 {

        void onCancel();

        void onOptionSelected(int type);

        void onDismiss(String from);

    }

}
