/*
 * Shows one file-picker row for a file or directory: icon, name, a subtitle of date, size and
 * pages, and a selection marker. setData binds an item; for files it asks the PDF helper for page
 * info, and once the answer is posted to the UI thread it stores the page count, rebinds and dims
 * rows over the model's limits. setPdfInfoHelper has to be called before setData gets a file,
 * since the helper is used without a null check. boundItem lets late answers for an item no longer
 * shown be dropped.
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

import androidx.annotation.NonNull;

import app.fileconvert.stats.FileConvertUtils;
import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.camera.file.PdfInfoHelper;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;
import filemodel.FileItem;
import fileicon.FileIconProvider;
import util.DimenUtil;

import java.text.SimpleDateFormat;

public class FileConvertItemView extends LinearLayout {

    private final FileConvertModel fileConvertModel;

    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private ImageView selector;

    /**
     * Selector backgrounds are built once and reused by every bind: a 4dp light-grey round rect
     * when unselected, a drawable loaded by name when selected.
     */
    private Drawable unselectedBackground;
    private Drawable selectedBackground;

    private PdfInfoHelper pdfInfoHelper;

    private FileItem boundItem;

    public FileConvertItemView(Context context, @NonNull FileConvertModel fileConvertModel) {
        super(context);
        this.fileConvertModel = fileConvertModel;
        View root = LayoutInflater.from(context).inflate(R.layout.file_convert_file_item_view, this, true);
        icon = root.findViewById(R.id.file_item_icon);
        title = root.findViewById(R.id.file_item_title);
        subtitle = root.findViewById(R.id.file_item_subtitle);
        selector = root.findViewById(R.id.file_item_selector);

        unselectedBackground = new RoundRectDrawable(DimenUtil.dpToPx(4), Color.parseColor("#F2F2F2"));
        selectedBackground = ResourceUtil.getDrawableByName("icon_file_picker_selected.png");
    }

    /**
     * Writes the subtitle as date, size and, when known, pages, e.g. "<date> · <size> · 12<page
     * text>", then picks the icon from the item's type and the selector from its select index.
     */
    private void bindFileInfo(FileItem fileItem, SimpleDateFormat dateFormat) {
        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(fileItem.getModifyTime()));
        sb.append(" · ");
        sb.append(QuarkFileUtlis.formatFileSize(fileItem.getSize()));
        // Zero or negative page counts add nothing, so those items show only date and size.
        if (fileItem.getPageCount() > 0) {
            sb.append(" · ");
            sb.append(fileItem.getPageCount());
            sb.append(ResourceUtil.getString(R.string.sk_file_tree_page));
        }
        subtitle.setText(sb.toString());

        int type = FileConvertUtils.typeOfItem(fileItem);
        // Types 2, 3 and 4 get the PDF, Word and Excel icons; any other value gets the unknown
        // icon.
        if (type == 2) {
            // A negative page count, such as -1, selects the locked-PDF icon; zero or more uses
            // the normal PDF icon.
            if (fileItem.getPageCount() < 0) {
                icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_pdf_lock));
            } else {
                icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_pdf));
            }
        } else if (type == 3) {
            icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_word));
        } else if (type == 4) {
            icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_excel));
        } else {
            icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_unknown));
        }

        selector.setVisibility(fileConvertModel.isCameraImportEnabled() ? View.VISIBLE : View.VISIBLE);
        // Any select index above zero counts as checked; zero or negative shows the unselected
        // background.
        boolean isChecked = fileItem.getSelectIndex() > 0;
        selector.setBackground(isChecked ? selectedBackground : unselectedBackground);
    }

    public void setData(FileItem fileItem) {
        // A null item is ignored and the view keeps whatever it last showed.
        if (fileItem == null) {
            return;
        }
        boundItem = fileItem;
        boolean isChecked = fileItem.getSelectIndex() > 0;
        title.setText(fileItem.getName());
        // One formatter per bind is shared by the directory subtitle and both file binds,
        // including the async one.
        final SimpleDateFormat dateFormat = DateFormatUtil.create(ResourceUtil.getString(R.string.date_format_hhmm));
        if (fileItem.isDirectory()) {
            long modifiedTime = fileItem.getModifyTime();
            // A positive modification time is shown with the page count and item tag; zero or less
            // shows a fixed text instead.
            if (modifiedTime > 0) {
                String time = dateFormat.format(modifiedTime);
                int pageCount = fileItem.getPageCount();
                String tag = ResourceUtil.getString(R.string.sk_file_tree_item);
                subtitle.setText(time + " · " + pageCount + tag);
            } else {
                String tag = ResourceUtil.getString(R.string.QTreeItemView_a6e4062a);
                subtitle.setText(tag);
            }
            icon.setImageDrawable(FileIconProvider.getInstance().getIconByType(14));
            selector.setVisibility(View.GONE);
        } else {
            bindFileInfo(fileItem, dateFormat);
            // The callback body is posted to the UI thread before touching views, since Android
            // views may only be changed there.
            pdfInfoHelper.loadPdfInfo(fileItem.getPath(), (pdfInfo) -> {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    // The count is stored on the item even if the view has moved on, so a later
                    // bind of that item already has it.
                    fileItem.setPageCount(pdfInfo.pageCount);
                    if (boundItem != fileItem) {
                        return;
                    }
                    bindFileInfo(fileItem, dateFormat);
                    // Disabled rows keep their alpha; enabled rows drop to 0.3 when, say, 120
                    // pages exceed a maxPageCount of 100 or the size exceeds maxFileSize, and
                    // return to 1 otherwise.
                    if (isEnabled()) {
                        if (pdfInfo.pageCount > fileConvertModel.maxPageCount || fileItem.getSize() > fileConvertModel.maxFileSize) {
                            setAlpha(0.3f);
                        } else {
                            setAlpha(1f);
                        }
                    }
                });
            }, false);
            // Selector state is set at once from the select index read before the request; the
            // async rebind sets it again.
            selector.setVisibility(fileConvertModel.isCameraImportEnabled() ? View.VISIBLE : View.VISIBLE);
            selector.setBackground(isChecked ? selectedBackground : unselectedBackground);
        }
    }

    public void setPdfInfoHelper(PdfInfoHelper pdfInfoHelper) {
        this.pdfInfoHelper = pdfInfoHelper;
    }
}
