package com.alrivik.feature.personal.mianpage;

import android.graphics.Bitmap;
import android.util.Base64;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TreeMap;

public final class AvatarUploadTask implements Runnable {
    public final Bitmap bitmap;
    public final EditAvatarPresenter presenter;

    @Override
    public final void run() {
        try {
            TreeMap params = new TreeMap();
            String avatar = null;
            if (bitmap != null) {
                // JPEG at quality 90, sent as Base64 without line wraps
                ByteArrayOutputStream stream = null;
                try {
                    stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    stream.flush();
                    stream.close();
                    avatar = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                } catch (IOException e) {
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            params.put("avatar", avatar);
            AccountManager.getInstance().getProfileByParams(params, new AvatarReviewCallback(this.presenter));
        } catch (Exception e) {
            ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + e.getMessage());
        }
    }

    public AvatarUploadTask(EditAvatarPresenter editAvatarPresenter, Bitmap bitmap) {
        this.presenter = editAvatarPresenter;
        this.bitmap = bitmap;
    }
}
