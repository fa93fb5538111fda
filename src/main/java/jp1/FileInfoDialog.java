package jp1;

import android.content.Context;
import android.view.Gravity;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The details of a converted video: its name, where it is, its size and when it was changed. */
public class FileInfoDialog extends BaseProDialog {

    public FileInfoDialog(Context context) {
        super(context);
        addTitle(ResourceUtil.getString(R.string.m3u8_action_detail));
    }

    /** A null modify time is left out. */
    public void setInfo(String title, String path, long size, Long modifyTime) {
        addRow(title);
        addRow(path);
        addRow(DeviceInfo3.sSystemApi.formatSize(size));
        if (modifyTime != null) {
            addRow(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(modifyTime)));
        }
        addYesButton(ResourceUtil.getString(R.string.confirm));
    }

    private void addRow(String text) {
        addNewRow(Gravity.START);
        addView(createText(text != null ? text : ""));
    }
}
