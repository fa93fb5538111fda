/*
 * Decides how the pre-publish step starts. With a logged-in account it shows the pre-publish
 * dialog at once; otherwise it asks for login and shows the dialog from the login callback. In the
 * new community style no dialog is built and the ContinueCallback runs immediately. The shared
 * instance also holds the PublishPostPreData, and requestKey names the config request that
 * PrePublishConfigListener sends.
 */
package com.norveza.platform.community.quark.publish.pre;

import android.content.Context;
import android.graphics.Color;

import app.community.publish.PublishLoginCallback;
import app.operation.Action2;
import app.service.api.EventService;
import locator.ServiceLocator;

import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreData;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.Map;

public class PrePublishManager {
    /**
     * Key for the pre-publish config request; PrePublishConfigListener builds its Request from it.
     */
    public static final Action2<Void> requestKey = new Action2<>("PrePostPubConfig");
    private PublishPostPreData data;

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static PrePublishManager instance = null;

    public static PrePublishManager getInstance() {
        if (instance == null) {
            instance = new PrePublishManager();
        }
        return instance;
    }

    public PublishPostPreData getData() {
        return data;
    }

    public void setData(PublishPostPreData data) {
        this.data = data;
    }


    /**
     * needCheckLogin is true only on the post-login path, so showDialog re-checks the account only
     * there.
     */
    public static void checkLoginAndShow(Context context, Map<String, Object> postData, ContinueCallback callback) {
        boolean isLogin = ServiceLocator.get(AccountManagerApi.class).isAvailable();
        if (isLogin) {
            showDialog(context, postData, callback, false);
        } else {
            PublishLoginCallback loginCallback = new PublishLoginCallback(() -> {
                showDialog(context, postData, callback, true);
            });
            // The login call gets an empty string argument; the wrapped lambda reaches showDialog
            // with needCheckLogin true.
            ServiceLocator.get(AccountManagerApi.class).login(context, "", loginCallback);
        }
    }

    /**
     * The callback is only invoked on the new-style branch; the dialog branch gives the view a
     * listener holding the dialog, not the callback.
     */
    private static void showDialog(Context context, Map<String, Object> postData, ContinueCallback callback, boolean needCheckLogin) {
        if (CommunityUtils.isNewCommunityStyle()) {
            if (callback != null) {
                callback.onContinue();
            }
            return;
        }
        AccountManagerApi accountService = ServiceLocator.get(AccountManagerApi.class);
        // After a login round-trip, nothing is shown and the callback is not invoked unless the
        // user is now logged in.
        if (needCheckLogin && !accountService.isAvailable()) {
            return;
        }

        // The view receives the post data and binds it before it becomes the dialog's content.
        PublishPostPreView view = new PublishPostPreView(context);
        view.setPublishParams(postData);
        view.bindPublishData();

        // Skin context, zero margins and a transparent background leave the custom view as the
        // whole visible dialog body.
        PlatformDialog.Builder builder = new PlatformDialog.Builder(SkinHelper.getSkinContext(context));
        builder.setMessageTopMargin(0);
        builder.setTopMargin(0);
        builder.setBottomMargin(0);
        builder.setHasCloseButton(true);
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setCustomView(view);
        PlatformDialog dialog = builder.build();
        dialog.show();

        // Exposure is tracked only when an EventService is registered.
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            eventService.trackExposure("page_new_post_float_wnd", "page_new_post_float_wnd", "page_new_post_float_wnd_expose", null);
        }

        // The UI listener is attached after show(), so it holds the dialog that is already on
        // screen.
        view.setIPublishPostPreUIListener(new PrePublishDialogListener(dialog));
    }

    /**
     * Continuation run by showDialog in the new community style and by ConfigResultCallback after
     * the config request returns.
     */
    public interface ContinueCallback {
        void onContinue();
    }
}
