/*
 * Renders one row of a file picker list: a name, a subtitle of modified time, size and page count,
 * a type icon, a preview button and a selection badge. setData chooses between a folder layout and
 * a file layout. For a file whose page count is not yet positive, it shows what it already has,
 * then asks the PdfInfoHelper for the count and redraws on the UI thread. The view may be rebound
 * to another item while that load runs, so the callback stores the result on the original item but
 * redraws only if that item is still bound.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.camera.file.PdfInfoHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtils;

import java.text.SimpleDateFormat;

import fileicon.FileIconProvider;
import filemodel.FileItem;

public class QTreeItemView extends ConstraintLayout {

    private FileItem data;

    private ImageView iconView;

    private TextView titleView;

    private TextView subTitleView;

    private View selectView;

    private ImageView previewView;

    private TextView selectIconView;

    /**
     * True when the bound item's select index is positive; recomputed on every setData and read by
     * both redraw paths to pick the badge background.
     */
    private boolean selected;

    /**
     * Set by hideSelect and never cleared in this class, so later redraws leave the badge and its
     * click area hidden.
     */
    private boolean selectHidden;

    private Drawable selectedDrawable;

    private Drawable unselectedDrawable;

    /**
     * Only consulted after an asynchronous page count arrives, so rows whose count was already
     * known when bound are never dimmed or restored here.
     */
    private boolean fileLimitEnabled = false;

    /**
     * Must be set before setData binds a file with no positive page count, because that path calls
     * it without a null check.
     */
    private PdfInfoHelper pdfInfoHelper;

    public QTreeItemView(Context context) {
        super(context);
        setMinHeight(DimenUtils.dpToPx(36.0F));
        LayoutInflater.from(context).inflate(R.layout.layout_item_file_pick, this, true);
        Group dividerGroup = (Group) findViewById(R.id.group_divider);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        selectView = findViewById(R.id.layout_select);
        previewView = (ImageView) findViewById(R.id.layout_preview);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        selectIconView = (TextView) findViewById(R.id.iv_select_icon);
        selectedDrawable = ResourceUtil.getDrawable("icon_file_picker_selected.png");
        previewView.setImageDrawable(ResourceUtil.getDrawable("camera_ic_preview.png"));
        // The unselected badge is a 4dp rounded rectangle drawn in code, while the selected badge
        // comes from an image resource.
        unselectedDrawable = new RoundRectDrawable(DimenUtils.dpToPx(4.0F), Color.parseColor("#F2F2F2"));
    }

    /**
     * Builds "time · size" and appends " · N" plus the page label only for a positive count, e.g.
     * 12 pages gives "<time> · <size> · 12<label>". A negative count swaps the icon for the lock
     * image, and zero keeps the path-based icon.
     */
    private void updateSubTitle(SimpleDateFormat dateFormat) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(dateFormat.format(data.getModifyTime()));
        stringBuffer.append(" \u00b7 ");
        stringBuffer.append(QuarkFileUtlis.formatFileSize(data.getSize()));
        if (data.getPageCount() > 0) {
            stringBuffer.append(" \u00b7 ");
            stringBuffer.append(data.getPageCount()).append(ResourceUtil.getString(R.string.sk_file_tree_page));
        }
        subTitleView.setText(stringBuffer.toString());
        if (data.getPageCount() < 0) {
            iconView.setImageDrawable(ResourceUtil.getDrawable("icon_pdf_lock.png"));
        } else {
            iconView.setImageDrawable(FileIconProvider.getInstance().getIconByPath(data.getPath()));
        }
        // Shown again on every redraw unless hideSelect was called.
        if (!selectHidden) {
            selectIconView.setVisibility(VISIBLE);
            selectIconView.setBackground(selected ? selectedDrawable : unselectedDrawable);
            selectView.setVisibility(VISIBLE);
        }
    }

    public FileItem getData() {
        return data;
    }

    public TextView getSelectImageView() {
        return selectIconView;
    }

    public void hidePreview() {
        previewView.setVisibility(GONE);
    }

    public void hideSelect() {
        selectHidden = true;
        selectIconView.setVisibility(GONE);
        selectView.setVisibility(GONE);
    }

    public void setData(FileItem item) {
        data = item;
        // A null item only clears the selected flag; every child view keeps whatever the previous
        // item set.
        selected = item != null && item.getSelectIndex() > 0;
        if (data != null) {
            titleView.setText(data.getName());
            StringBuffer stringBuffer = new StringBuffer();
            SimpleDateFormat dateFormat = DateFormatUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_hhmm));
            // Folders show the date, then the page count value and the sk_file_tree_item label. A
            // non-positive modify time falls back to a fixed string, and the type icon, select
            // badge and preview are reset for the folder.
            if (data.isDirectory()) {
                long editTime = data.getModifyTime();
                if (editTime > 0) {
                    stringBuffer.append(dateFormat.format(editTime)).append(" \u00b7 ").append(data.getPageCount()).append(ResourceUtil.getString(R.string.sk_file_tree_item));
                    subTitleView.setText(stringBuffer.toString());
                } else {
                    subTitleView.setText(ResourceUtil.getString(R.string.QTreeItemView_a6e4062a));
                }
                iconView.setImageDrawable(FileIconProvider.getInstance().getIconByType(14));
                selectIconView.setVisibility(GONE);
                previewView.setVisibility(GONE);
            } else {
                // Both branches redraw immediately. Only a count that is zero or negative also
                // triggers the asynchronous load, so an item with a negative count is loaded again
                // on each bind.
                if (data.getPageCount() > 0) {
                    updateSubTitle(dateFormat);
                } else {
                    updateSubTitle(dateFormat);
                    // Captured so the callback can tell whether this view has since been rebound
                    // to another item.
                    FileItem curData = data;
                    pdfInfoHelper.loadPdfInfo(data.getPath(), info -> {
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                            // Written before the identity check so the item keeps the count even
                            // if this row now shows another item; a positive count lets the next
                            // bind skip the load.
                            curData.setPageCount(info.pageCount);
                            if (data != curData) {
                                return;
                            }
                            updateSubTitle(dateFormat);
                            // Dimming needs the view enabled and the limit switched on. 200 * 1024
                            // * 1024 is 209,715,200 bytes, and a file within both limits gets its
                            // alpha reset to 1.
                            if (isEnabled() && fileLimitEnabled) {
                                //文件页数大于500或者大小大于200M时置灰
                                if (info.pageCount > 500 || curData.getSize() > 200 * 1024 * 1024) {
                                    setAlpha(0.3f);
                                } else {
                                    setAlpha(1f);
                                }
                            }
                        });
                    }, false);
                }
                if (!selectHidden) {
                    selectIconView.setVisibility(VISIBLE);
                    selectIconView.setBackground(selected ? selectedDrawable : unselectedDrawable);
                    selectView.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setEnableFileLimit(boolean fileLimit) {
        fileLimitEnabled = fileLimit;
    }

    public void setOnItemPreviewClick(OnClickListener onClickListener) {
        previewView.setOnClickListener(onClickListener);
    }

    public void setOnItemSelectClick(OnClickListener l) {
        selectView.setOnClickListener(l);
    }

    public void setPdfInfoHelper(PdfInfoHelper pdfInfoHelper) {
        this.pdfInfoHelper = pdfInfoHelper;
    }

    /**
     * Replaces the badge reference, so later redraws and hideSelect act on the supplied view
     * instead of the inflated one.
     */
    public void setSelectImageView(TextView selectImageView) {
        this.selectIconView = selectImageView;
    }
}
