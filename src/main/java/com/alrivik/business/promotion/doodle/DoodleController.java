/*
 * Keeps one doodle logo, the last one made for MSG_CREATE_DOODLE_LOGO, and acts on it for later
 * messages and notifications. createLogo tries the animated doodle first and falls back to the web
 * doodle. The show and close messages switch its visibility and call onShow or onHide. A theme
 * change, the home page showing again, or the config-listener message decode an animated logo's
 * image again on a new thread. Addresses open only inside this app's own package.
 */
package com.alrivik.business.promotion.doodle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.business.promotion.doodle.model.AnimDoodleModel;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.promotion.doodle.view.AnimDoodleLogo;
import com.alrivik.business.promotion.doodle.view.DoodleLogo;
import com.alrivik.business.promotion.doodle.view.FenleVioLogo;
import com.alrivik.business.promotion.doodle.view.PagAnimDoodleLogo;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Runs the home-logo doodles: it makes the logo of the current doodle (an animated one before a
 * web one) for MSG_CREATE_DOODLE_LOGO (whose ValueCallback receives it, or null when there is no
 * doodle), shows and closes it, opens the web doodle's page, and reloads the logo's images when
 * the theme changes or the home page shows again.
 */
public class DoodleController extends AbstractController {

    /**
     * Replaced on each create message, even by null, so show, close and reload then act on nothing
     * until a doodle exists.
     */
    private DoodleLogo currentLogo;

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_CREATE_DOODLE_LOGO) {
            DoodleLogo logo = createLogo(getContext());
            currentLogo = logo;
            // The callback gets the logo as a View, null included, so the caller learns when there
            // is no doodle; the cast cannot be checked, hence the suppressed warning.
            if (msg != null && msg.obj instanceof ValueCallback) {
                ((ValueCallback<View>) msg.obj).onReceiveValue(logo);
            }
        } else if (what == MessageDef.MSG_FENLEVIO_SHOW) {
            // Show and close do nothing when no logo was made.
            if (currentLogo != null) {
                currentLogo.setVisibility(View.VISIBLE);
                currentLogo.onShow();
            }
        } else if (what == MessageDef.MSG_CLOSE_CURRENT_DOODLE) {
            if (currentLogo != null) {
                currentLogo.setVisibility(View.GONE);
                currentLogo.onHide();
            }
        } else if (what == MessageDef.MSG_FENLEVIO_LOADURL) {
            // Any payload other than a String becomes null, which openPage ignores.
            String url = msg != null && msg.obj instanceof String ? (String) msg.obj : null;
            openPage(getContext(), url);
        } else if (what == MessageDef.MSG_INIT_REGISTER_DOODLE_CONFIG_LISTENER) {
            reloadImages();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE || what == NotificationDef.N_ON_HOMEPAGE_DISPLAY
                || what == NotificationDef.N_PAGE_GO_TO_HOME) {
            reloadImages();
        }
    }

    private void reloadImages() {
        // Copied first so the thread works on the logo seen now, even if a later create replaces
        // the field.
        final DoodleLogo logo = currentLogo;
        // Only animated logos have an image to decode again; a web logo is left as it is. Decoding
        // reads a file, so it runs on its own thread and loadImages posts the result back to the
        // view.
        if (logo instanceof AnimDoodleLogo) {
            new Thread(() -> AnimDoodleLogo.loadImages((AnimDoodleLogo) logo), "doodle-images").start();
        }
    }

    /** The logo of the current doodle, or null when none is delivered. */
    static DoodleLogo createLogo(Context context) {
        if (context == null) {
            return null;
        }
        AnimDoodleData2 anim = AnimDoodleModel.getInstance().getDoodleData();
        if (anim != null) {
            // Resource type "PAG" picks the PAG subclass; any other type, null included, gets the
            // plain animated logo.
            AnimDoodleLogo logo = "PAG".equals(anim.mResType) ? new PagAnimDoodleLogo(context) : new AnimDoodleLogo(context);
            logo.setSeries(anim.mSeries);
            logo.setBizURI(anim.mLinkUrl);
            logo.setImagePath(anim.mImagePath);
            logo.setImageNightPath(anim.mImageNightPath);
            logo.setImageWallpaperPath(anim.mImageWallpaperPath);
            logo.setAnimData(anim.mInDensity);
            logo.setInsetBottom(anim.mInsetBottom);
            logo.setFillWidth(anim.mFillWidth);
            logo.setLoopTimes(anim.mLoopTimes);
            logo.setPlayTimes(anim.mPlayTimes);
            logo.setTriggrType(anim.mTriggrType);
            // The logo is new, so hardware use is only switched on here, never off.
            if (anim.mUseHardware) {
                logo.enableHardware();
            }
            // The caller gets the logo at once; its image appears later, when the decoded bitmap
            // is posted to the view.
            new Thread(() -> AnimDoodleLogo.loadImages(logo), "doodle-images").start();
            return logo;
        }
        // The web doodle is used only when there is no animated one.
        FenleVioData web = FenleVioModel.getInstance().getData();
        if (web != null) {
            FenleVioLogo logo = new FenleVioLogo(context);
            logo.bind(web);
            return logo;
        }
        return null;
    }

    private static void openPage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Keeps the address from opening in another app.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No part of the app takes the page; nothing opens.
        }
    }
}
