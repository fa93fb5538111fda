/*
 * Entry points for joining and leaving a circle and for reading cached circle categories.
 * joinCircle checks login, then hands the request to the circle service with a ChainedJoinCallback
 * that shows errors and forwards the result. showExitDialog builds a confirmation dialog whose
 * positive button runs ExitCircleClickListener to leave the circle.
 */
package app.community.circle;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import app.circle4.CircleCallbacks;
import app.circle4.CircleManager;
import app.circleservice.CircleServiceProvider;
import locator.ServiceLocator;
import app.service.api.AdService;
import app.service.api.LegacyCallbackService;

public class CircleHelper {
    public static void joinCircle(Context context, String circleId, CircleCallbacks.ResultListener callback) {
        // A null context returns silently; the callback is not invoked on this path or on the
        // logged-out path below.
        if (context == null) {
            return;
        }

        // 检查登录状态
        if (!ServiceLocator.find(AccountManagerApi.class).isLoggedIn()) {
            ServiceLocator.find(AdService.class).showToast(context.getString(R.string.enter_square_login_toast));
            ServiceLocator.find(AccountManagerApi.class).login(context, "enter_circle", null);
            return;
        }

        CircleCallbacks manager = CircleServiceProvider.getCircleService();

        // The caller's callback is wrapped so toasts and the login redirect happen here, and the
        // result reaches the caller only through ChainedJoinCallback; the service is cast to
        // CircleManager, so it must be that type.
        CircleCallbacks.ResultListener internalListener = new ChainedJoinCallback(context, callback);

        ((CircleManager) manager).joinCircle(circleId, internalListener);
    }

    public static void showExitDialog(Context context, String circleId) {
        if (context == null) {
            return;
        }

        DismissClickListener negativeListener = new DismissClickListener();
        ExitCircleClickListener positiveListener = new ExitCircleClickListener(circleId, context);

        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setTitle(R.string.circle_exit_dialog_title);
        builder.setDialogType(2202);
        builder.setPositiveButton(R.string.circle_exit_dialog_ok, new DelegatingClickListener(positiveListener));
        // Both buttons get non-null targets, so each wrapper forwards the click rather than
        // falling back to its own dismiss.
        builder.setNegativeButton(R.string.circle_exit_dialog_cancel, new NullableDelegateClickListener(negativeListener));
        builder.create().show();
    }

    @Nullable
    public static CircleCategoryResponse loadCachedCategories() {
        // A missing or empty cached entry yields null; otherwise LegacyCallbackService turns the
        // stored string into a CircleCategoryResponse.
        String string = SharedPrefsUtil.getString3("file_cache_novel_circle", "circle_category_cache", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return ServiceLocator.get(LegacyCallbackService.class).getObject(string, CircleCategoryResponse.class);
    }
}
