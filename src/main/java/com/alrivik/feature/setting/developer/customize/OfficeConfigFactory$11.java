package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import util.StringUtils2;
import fileutil.FileUtil;

class OfficeConfigFactory$11 implements Runnable {
    final String filePath;

    OfficeConfigFactory$11(final String str) {
        this.filePath = str;
    }

    @Override
    public void run() {
        final File file = new File(this.filePath);
        if (file.exists() && file.isFile()) {
            String version = "";
            try {
                if (file.exists() && file.isFile() && file.length() > 0) {
                    final String text = FileUtil.readString(file);
                    if (!TextUtils.isEmpty(text)) {
                        final JSONObject object = new JSONObject(text);
                        final String string = object.optString("version", "");
                        if (!TextUtils.isEmpty(string) && string.contains("-")) {
                            final String[] split = string.split("-");
                            if (split != null && split.length > 0) {
                                version = split[0];
                            }
                        }
                    }
                }
            } catch (final Throwable t) {}
            if (StringUtils2.isEmpty(version)) {
                ToastManager.getInstance().showToast("\u89e3\u6790\u5931\u8d25\uff0c\u914d\u7f6e\u6587\u4ef6\u662f\u5426\u6b63\u786e", 1);
                return;
            }
            if (Qigsaw.updateSingleSplit(AppContextHolder.getApplication(), file.getAbsolutePath())) {
                ToastManager.getInstance().showToast(version + "", 1);
            }
            else {
                ToastManager.getInstance().showToast("", 1);
            }
        }
        else {
            ToastManager.getInstance().showToast("\u914d\u7f6e\u6587\u4ef6\u8def\u5f84\u4e0d\u6b63\u786e", 1);
        }
    }
}
