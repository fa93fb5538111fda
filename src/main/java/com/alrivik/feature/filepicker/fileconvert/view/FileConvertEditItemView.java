/*
 * Shows one file as a row with an icon, its name and a subtitle built from the modify time, size
 * and page count. The layout is inflated into this view, and setData refreshes the row from a
 * FileItem.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.fileconvert.stats.FileConvertUtils;
import filemodel.FileItem;

import java.text.Format;

public class FileConvertEditItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    public FileConvertEditItemView(Context context) {
        super(context);
        // inflate with attachToRoot true returns this view itself, so the lookups search the
        // inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.file_convert_file_edit_item_view, this, true);
        iconView = rootView.findViewById(R.id.file_item_icon);
        titleView = rootView.findViewById(R.id.file_item_title);
        subtitleView = rootView.findViewById(R.id.file_item_subtitle);
    }

    public void setData(FileItem fileItem) {
        // A null item returns early and leaves the previous text and icon in place.
        if (fileItem == null) {
            return;
        }
        titleView.setText(fileItem.getName());
        // For example, a 2-page file yields subtitle "<time> · <size> · 2<page text>"; a page
        // count of 0 or less omits the last segment.
        Format format = DateFormatUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_hhmm));
        StringBuilder builder = new StringBuilder();
        builder.append(format.format(fileItem.getModifyTime()));
        builder.append(" · ");
        builder.append(QuarkFileUtlis.formatFileSize(fileItem.getSize()));
        if (fileItem.getPageCount() > 0) {
            builder.append(" · ");
            builder.append(fileItem.getPageCount());
            builder.append(ResourceUtil.getString(R.string.sk_file_tree_page));
        }
        subtitleView.setText(builder.toString());

        // 1: image, 2: pdf, 3: word, 4: excel
        int fileType = FileConvertUtils.typeOfItem(fileItem);
        if (fileType == 2) {
            // A negative page count on a PDF selects the lock icon. A count of 0 still uses the
            // normal PDF icon.
            if (fileItem.getPageCount() < 0) {
                iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_pdf_lock));
            } else {
                iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_pdf));
            }
        } else if (fileType == 3) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_word));
        } else if (fileType == 4) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_excel));
        } else if (fileType == 1) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_image));
        } else {
            // Any type other than 1 to 4 gets the unknown-file icon.
            iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.file_convert_unknown));
        }
    }
}
