/*
 * Glide request listener that, when a load fails, reads the URL as a local file path, decodes that
 * file and hands the bitmap straight to the target. Successful loads are left to Glide's normal
 * delivery.
 */
package com.meltabex.homepage.view.main.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import fileutil.FileSizeFormatter;

public class PreviewLoadListener implements RequestListener {
    private static transient ISurgeon $surgeonFlag;
    final AssetItemData data;
    final String url;

    PreviewLoadListener(AssetThumbnailLoader2 assetThumbnailLoader2, AssetItemData assetItemData, int i, String str) {
        this.data = assetItemData;
        this.url = str;
    }

    /**
     * Following the RequestListener contract, returning true tells Glide the failure was handled,
     * so the target's own failure handling is skipped; false lets Glide carry on as usual.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object obj, @NonNull Target target, boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, glideException, obj, target, new Boolean(z)})).booleanValue();
        }
        AssetItemData assetItemData = this.data;
        String str = this.url;
        assetItemData.getFileInfo().getFileName();
        Log.getStackTraceString(glideException);
        BitmapDrawable bitmapDrawable;
        try {
            Bitmap decodeFile;
            // A missing file, a file that BitmapFactory cannot decode, or an exception while
            // decoding all end in false.
            if (FileSizeFormatter.isFileExists(str)) {
                decodeFile = BitmapFactory.decodeFile(str);
                bitmapDrawable = decodeFile != null ? new BitmapDrawable(decodeFile) : null;
            } else {
                decodeFile = null;
                bitmapDrawable = null;
            }
            assetItemData.getFileInfo().getFileName();
            if (decodeFile != null) {
                decodeFile.getWidth();
            }
            if (bitmapDrawable == null) {
                return false;
            }
        } catch (Exception unused) {
            return false;
        }
        // The target gets the decoded drawable with no transition, as if Glide had loaded it.
        target.onResourceReady(bitmapDrawable, null);
        return true;
    }

    /**
     * Always false, so Glide delivers every successful resource to the target itself.
     */
    @Override
    public boolean onResourceReady(@NonNull Object obj, @NonNull Object obj2, Target target, @NonNull DataSource dataSource, boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this, obj, obj2, target, dataSource, new Boolean(z)})).booleanValue();
        }
        return false;
    }
}
