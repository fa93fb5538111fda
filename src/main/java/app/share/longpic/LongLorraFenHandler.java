/*
 * Presenter contract for the long-picture share flow: build the image for a page URL, then start
 * sharing content to a chosen platform.
 */
package app.share.longpic;

import android.app.Activity;

import com.ucweb.share.inter.SharePlatform;

import sharemodel.ShareContent;

import mvp.BasePresenter;

public interface LongLorraFenHandler extends BasePresenter {
    void generateLongPic(String webUrl);

    void startShare(Activity activity, SharePlatform sharePlatform, ShareContent shareData);
}
