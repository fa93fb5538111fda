/*
 * Supplies Lottie image assets by decoding each requested file from the images folder of the given
 * LottieSource, so an animation's pictures are read from disk.
 */
package com.alrivik.feature.appcomment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

class AppCommentLottieImageLoader implements ImageAssetDelegate {

    final AppCommentManager.LottieSource resourceDirProvider;

    AppCommentLottieImageLoader(AppCommentManager.CommentDialog dialog, AppCommentManager.LottieSource resourceDirProvider) {
        this.resourceDirProvider = resourceDirProvider;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset input) {
        // The path is the folder, a "/" and the asset's file name; BitmapFactory.decodeFile
        // returns null if the file is missing or cannot be decoded.
        String path = resourceDirProvider.getImagesFolder() + "/" + input.getFileName();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap;
    }
}
