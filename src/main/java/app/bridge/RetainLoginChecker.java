/*
 * Decides whether to interrupt a login with a retain-login dialog. sourceList arrives in one of
 * two shapes, a List that holds an AccountDefine or an AccountPageConfig, and the login source is
 * pulled out of either shape twice: once to reject ai_chat and once to match the page sources in
 * isMeltaBexPage. When the dialog is shown, it gets a listener built from sourceList and onLogin,
 * and the showing is reported to the widget manager and the status helper.
 */
package app.bridge;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.feature.study.userop.RetainLoginListenerImpl;
import com.alrivik.feature.study.userop.WelleVex2WidgetManager;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.feature.study.userop.view.RetainLoginDialog;

import java.util.List;

import appcontext.AppContextHolder;
import hostapi.UserOpHelper;
import util.StringUtils2;

public class RetainLoginChecker implements UserOpHelper {
    /**
     * Shows the retain-login dialog only when the feature is enabled, the user is not checked in,
     * the source is not ai_chat, and the login came from a MeltaBex page. Returns true only when
     * the dialog was shown.
     */
    public boolean showRetainLoginIfNeeded(Runnable onLogin, Object sourceList) {
        if (!MeltaBexUserStatusHelper.isLoginRetainEnabled()) {
            return false;
        }

        // Skip when the user is already checked in
        try {
            // Any Throwable from the check-in lookup is ignored, and the flow goes on as if the
            // user were not checked in.
            if (CameraCheckInManager.getInstance(null).isCheckedIn()) {
                return false;
            }
        } catch (Throwable ignored) {
        }

        // Don't show for AI chat page
        try {
            // The List shape is read only at index 1 here; a shorter list or a null login source
            // throws, the catch swallows it, and the ai_chat test is simply skipped.
            if (sourceList instanceof List && ((List<?>) sourceList).get(1) instanceof AccountDefine) {
                AccountDefine accountDefine = (AccountDefine) ((List<?>) sourceList).get(1);
                if ("ai_chat".equals(accountDefine.getLoginSource().value)) {
                    return false;
                }
            } else if (sourceList instanceof AccountPageConfig) {
                AccountPageConfig config = (AccountPageConfig) sourceList;
                if ("ai_chat".equals(config.getAccountDefine().getLoginSource().value)) {
                    return false;
                }
            }
        } catch (Exception ignored) {
        }

        // Even past every earlier check, nothing is shown unless the status helper agrees.
        if (MeltaBexUserStatusHelper.shouldShowRetainDialog()) {
            // Only a login started from a MeltaBex-related page qualifies
            boolean isRetainPage = false;

            if (sourceList != null) {
                if (sourceList instanceof List) {
                    // Unlike the ai_chat test, this scans the whole list and uses the first
                    // AccountDefine found; for example, a list of "x" and a define with source
                    // camera_album gives true at index 1, while a list with no AccountDefine
                    // leaves isRetainPage false.
                    for (Object item : (List<?>) sourceList) {
                        if (item instanceof AccountDefine) {
                            isRetainPage = isMeltaBexPage(((AccountDefine) item).getLoginSource());
                            break;
                        }
                    }
                } else if (sourceList instanceof AccountPageConfig) {
                    AccountPageConfig config = (AccountPageConfig) sourceList;
                    // No try guards this section, so a null AccountDefine is checked here, but a
                    // null login source would reach isMeltaBexPage.
                    if (config.getAccountDefine() != null) {
                        isRetainPage = isMeltaBexPage(config.getAccountDefine().getLoginSource());
                    }
                }
            }

            if (isRetainPage) {
                // isRetainPage can only be true when sourceList was non-null, so this branch
                // always runs when reached.
                if (sourceList != null) {
                    RetainLoginListenerImpl listener = new RetainLoginListenerImpl(sourceList, onLogin);
                    RetainLoginDialog dialog = new RetainLoginDialog(
                            AppContextHolder.getContext(),
                            listener
                    );
                    dialog.show();

                    // Reported only after show returns; an exception from show propagates and
                    // skips both reports.
                    WelleVex2WidgetManager.onDialogShown(sourceList);
                    MeltaBexUserStatusHelper.markRetainDialogShown();
                }
                // Returning true tells the caller the dialog has taken over the login.
                return true;
            }
        }

        return false;
    }

    /**
     * Exact matches against eight fixed source values; the source itself must be non-null, since
     * its value is read directly.
     */
    private boolean isMeltaBexPage(AccountDefine.LoginSource source) {
        String value = source.value;
        return StringUtils2.isEqual(value, "camera_scandocument") ||
                StringUtils2.isEqual(value, "camera_album") ||
                StringUtils2.isEqual(value, "camera_selfie") ||
                StringUtils2.isEqual(value, "scan_export") ||
                StringUtils2.isEqual(value, "meltabex_check_in") ||
                StringUtils2.isEqual(value, "sk_main_page") ||
                StringUtils2.isEqual(value, "my_page") ||
                StringUtils2.isEqual(value, "scan_king");
    }
}
