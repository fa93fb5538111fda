/*
 * Shared coordinator for the privacy consent flow. checkPrivacy decides at startup whether consent
 * is already stored; if not, it keeps the context and callbacks, then either records consent with
 * no dialog, when BookCaptureProcessor is ready with parameter "1", or shows a PrivacyDialog that
 * answers through onAgreeClick and onDisagreeClick. Recording consent writes a boolean flag, marks
 * BookStatParams and runs the agree callback. Links in the dialog open WebPageDialog pages whose
 * dismissal brings the consent dialog back, and dialogShown and dialogOpening keep at most one
 * consent dialog up and none while a page is open.
 */
package license;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.FeatureFlags;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.channel.BookCaptureProcessor;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.main.ExitManager;
import com.alrivik.ui.prodialog.ProDialog3;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.Random;

import appcontext.AppContextHolder;
import appstatus.AppStatusHelper;
import timeline.EventRecorder;
import lifecycle.ExitDispatcher;
import messaging.MessageBus;
import messaging.NotificationCenter;
import fv2.KeyValueStore;
import fv2.PreferenceStore;
import privacy.BasePrivacyDialog;
import privacy.PrivacyDialog;

/**
 * 隐私政策协议管理类
 */
public class PrivacyAgreementManager implements BasePrivacyDialog.Listener {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that once even under concurrent calls.
     */
    private static final class InstanceHolder {
        private static final PrivacyAgreementManager INSTANCE = new PrivacyAgreementManager();

        static PrivacyAgreementManager get() {
            return INSTANCE;
        }
    }

    private static boolean settingsLoaded;
    private boolean dialogShown = false;
    /**
     * True while a WebPageDialog opened from the consent flow is up; blocks showPrivacyDialog
     * until the page's dismiss handler clears it.
     */
    private boolean dialogOpening = false;
    /**
     * Starts true and is cleared only by the exit path in onDisagreeClick; while true,
     * onAgreeClick skips its window and URL follow-up steps.
     */
    private boolean firstLaunch = true;
    private BasePrivacyDialog dialog;
    private Context context;
    /**
     * Set by checkPrivacy and run without a null check once consent is recorded, so checkPrivacy
     * must get a non-null onAgreed before any consent path fires.
     */
    private Runnable agreeCallback;
    /**
     * Run on an exit-type disagree; if null, onDisagreeClick exits the process instead.
     */
    private Runnable exitCallback;
    private static boolean dialogShowing;

    public static PrivacyAgreementManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Returns at once after an earlier true read; otherwise reads the stored boolean again, so a
     * false result is re-checked on each call until it turns true.
     */
    public static boolean ensureSettingsLoaded(Context context) {
        if (settingsLoaded) {
            return true;
        }
        return settingsLoaded = PreferenceStore.getBoolean(context,
                "",
                "",
                false
        );
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Gives each install a stable bucket 0, 1 or 2: a stored -1 means unassigned, and
     * nextInt(30000) / 10000 splits the draw evenly, for example 23456 / 10000 = 2. The bucket is
     * stored so later calls return it, and synchronized keeps two first calls from drawing
     * different values.
     */
    public synchronized int getLicenseAbType() {
        int abType = KeyValueStore.getInt(AppContextHolder.getApplicationContext(),
                "disclaimer_setting",
                "license_ab_type",
                -1
        );
        if (abType == -1) {
            try {
                abType = new Random().nextInt(30000) / 10000;
                KeyValueStore.putInt(AppContextHolder.getApplicationContext(),
                        "disclaimer_setting",
                        "license_ab_type",
                        abType
                );
            } catch (Exception e) {
                // If drawing or storing fails, bucket 0 is stored and returned.
                KeyValueStore.putInt(AppContextHolder.getApplicationContext(),
                        "disclaimer_setting",
                        "license_ab_type",
                        0
                );
                abType = 0;
            }
        }
        return abType;
    }

    public boolean isPrivacyDialogShown() {
        return dialogShown;
    }

    public boolean isPrivacyDialogActive() {
        return dialogShown;
    }

    @Override
    public void onAgreeClick(Map<String, String> data) {
        RuntimeSettings.sIsForeground = true;
        // Agreement stats are skipped only when data has is_from_privacy_guide = "1"; null data
        // counts as a normal agreement.
        boolean shouldRemindBookInfo = data == null || !TextUtils.equals("1",
                data.get("is_from_privacy_guide")
        );
        if (shouldRemindBookInfo) {
            BookInfoTask.statAgree(context, data);
        }
        EventRecorder.INSTANCE.mark("");
        Context context = this.context;
        int storeId = PreferenceStore.STORE_ID;
        if (context != null) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(
                    context, "");
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    // commit writes synchronously, so the flag is stored before the agree callback
                    // below runs.
                    edit.putBoolean("", true);
                    edit.commit();
                }
            }
        }
        BookStatParams.markAgreed();
        agreeCallback.run();
        NotificationCenter.getInstance().postNotification(NotificationDef.N_USER_AGREE_PRIVACY_POLICY);
        MessageBus.getInstance().sendEmptyMessageSync(MessageDef.MSG_LICENSE_CLICK_AGREE);
        // Reached only after onDisagreeClick has cleared firstLaunch: pops the simple search and
        // homepage windows, then resumes the user's target. A non-empty query_text wins over url;
        // either one leaves the search page synchronously first and loads 200 ms later through
        // ThreadManager.
        if (!firstLaunch) {
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_POP_SIMPLE_SEARCH_WEB_WIN);
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_POP_SIMPLE_HOMEPAGE_WIN);
            if (data != null) {
                String queryText = data.get("query_text");
                if (TextUtils.isEmpty(queryText)) {
                    String url = data.get("url");
                    if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                        MessageBus.getInstance().sendEmptyMessageSync(MessageDef.MSG_LEAVE_SEARCH_PAGE_TO_WEB);
                        ThreadManager.postDelayed(2, new LoadUrlTask(url), 200L);
                    }
                } else {
                    MessageBus.getInstance().sendEmptyMessageSync(MessageDef.MSG_LEAVE_SEARCH_PAGE_TO_WEB);
                    ThreadManager.postDelayed(2, new LoadSearchUrlTask(queryText), 200L);
                }
            }
        }
    }

    /**
     * Opens the full privacy policy page; dialogOpening keeps showPrivacyDialog blocked until this
     * page is dismissed.
     */
    public void showPrivacyPolicy(Map<String, String> data) {
        BookInfoTask.statEvent(context,
                "2101",
                "privacy_agreement_click",
                System.currentTimeMillis(),
                null
        );
        WebPageDialog webPageDialog = new WebPageDialog(context,
                "https://terms.example/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2"
        );
        webPageDialog.setOnDismissListener(dialogInterface -> {
            onAgreementDismissed(this, data, dialogInterface);
        });
        webPageDialog.show();
        dialogOpening = true;
    }

    /**
     * Same as showPrivacyPolicy, but for the user agreement page.
     */
    public void showUserAgreement(Map<String, String> data) {
        BookInfoTask.statEvent(context,
                "2101",
                "user_agreement_click",
                System.currentTimeMillis(),
                null
        );
        WebPageDialog webPageDialog = new WebPageDialog(context,
                "https://terms.example/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2"
        );
        webPageDialog.setOnDismissListener(dialogInterface -> {
            onPolicyDismissed(this, data, dialogInterface);
        });
        webPageDialog.show();
        dialogOpening = true;
    }

    @Override
    public void onDisagreeClick(Map<String, String> data) {
        BookInfoTask.statDisagree(context, data);
        // The first disagree, or any without data, ends the app through exitCallback or, without
        // one, ExitDispatcher plus System.exit(0). A later disagree with data goes to the simple
        // homepage when source is "homepage", otherwise to the privacy view in the simple search
        // window.
        if (firstLaunch || data == null) {
            firstLaunch = false;
            Runnable runnable = exitCallback;
            if (runnable != null) {
                runnable.run();
            } else {
                ExitManager manager = ExitManager.getInstance();
                Log.e("ExitManager", "exitApp");
                ExitDispatcher.getInstance().dispatchExit(1, manager);
                System.exit(0);
            }
        } else if (TextUtils.equals(data.get("source"), "homepage")) {
            MessageBus.getInstance().sendEmptyMessage(MessageDef.CREATE_SIMPLE_HOMEPAGE);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PRIVACY_VIEW_IN_SIMPLE_SEARCH_WEB,
                    0,
                    0,
                    Boolean.TRUE
            );
        }
    }

    /**
     * Clears dialogOpening, then asks for the consent dialog again unless the flow came from the
     * privacy guide; showPrivacyDialog ignores this while dialogShown is still true, so only a
     * consent dialog already dismissed is reopened.
     */
    public static void onAgreementDismissed(PrivacyAgreementManager manager,
            Map<String, String> data, DialogInterface dialog) {
        manager.dialogOpening = false;
        boolean shouldShow = data == null || !TextUtils.equals("1",
                data.get("is_from_privacy_guide")
        );
        if (shouldShow) {
            manager.showPrivacyDialog(manager.context, data);
        }
    }

    public static void onPolicyDismissed(PrivacyAgreementManager manager,
            Map<String, String> data, DialogInterface dialog) {
        manager.dialogOpening = false;
        boolean shouldShow = data == null || !TextUtils.equals("1",
                data.get("is_from_privacy_guide")
        );
        if (shouldShow) {
            manager.showPrivacyDialog(manager.context, data);
        }
    }

    /**
     * Records consent with no dialog: the same persistence as onAgreeClick, but no stats,
     * notification or follow-up messages. checkPrivacy posts it through ThreadManager, so
     * agreeCallback runs on that queue's thread.
     */
    public static void commitAgreementAsync(PrivacyAgreementManager manager) {
        EventRecorder.INSTANCE.mark("");
        Context context = manager.context;
        int storeId = PreferenceStore.STORE_ID;
        if (context != null) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(
                    context, "");
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    edit.putBoolean("", true);
                    edit.commit();
                }
            }
        }
        BookStatParams.markAgreed();
        manager.agreeCallback.run();
    }

    /**
     * For a consent dialog already on screen: dismisses it first, and its listener clears
     * dialogShown and dialog, then records consent like commitAgreementAsync.
     */
    public static void commitAgreement(PrivacyAgreementManager manager) {
        if (manager.dialogShown) {
            Dialog dialog = manager.dialog;
            if (dialog != null && dialog.isShowing()) {
                manager.dialog.dismiss();
            }
        }
        EventRecorder.INSTANCE.mark("");
        Context context = manager.context;
        int storeId = PreferenceStore.STORE_ID;
        if (context != null) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(
                    context, "");
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    edit.putBoolean("", true);
                    edit.commit();
                }
            }
        }
        BookStatParams.markAgreed();
        manager.agreeCallback.run();
    }

    /**
     * Shows a PrivacyDialog only when neither it nor a web page is open; params may be null, as
     * checkPrivacy passes. The state is set right after show, and the dismiss listener resets it.
     */
    public void showPrivacyDialog(Context context, Map<String, String> params) {
        if (!dialogShown && !dialogOpening) {
            int dialogType = BasePrivacyDialog.DIALOG_TYPE;
            PrivacyDialog privacyDialog = new PrivacyDialog(context, this);
            privacyDialog.setParams(params);
            privacyDialog.setOnDismissListener(dialogInterface -> {
                dialogShown = false;
                dialog = null;
                QuarkLinkMonitorHelper.onPrivacyDialogDismiss();
            });
            privacyDialog.show();
            dialogShowing = true;
            dialogShown = true;
            dialog = privacyDialog;
            BookInfoTask.statShow(context, params);
            QuarkLinkMonitorHelper.onPrivacyDialogShow();
        }
    }

    /**
     * onAgreed runs once consent is known, either at once or when the user or BookCaptureProcessor
     * agrees; onProceed runs right after the dialog is shown; onDisagreed is kept for the exit
     * path.
     */
    public void checkPrivacy(Context context, Runnable onProceed, Runnable onAgreed, Runnable onDisagreed) {
        // When the app status says to skip the dialog, consent is written if not already stored,
        // and onAgreed runs with no UI.
        if (AppStatusHelper.shouldSkipPrivacyDialog()) {
            if (!ensureSettingsLoaded(context)) {
                int storeId = PreferenceStore.STORE_ID;
                if (context != null) {
                    SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "");
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        if (edit != null) {
                            edit.putBoolean("", true);
                            edit.commit();
                        }
                    }
                }
            }
            if (onAgreed != null) {
                onAgreed.run();
            }
            return;
        }
        if (ensureSettingsLoaded(context)) {
            if (onAgreed != null) {
                onAgreed.run();
            }
            return;
        }
        // Must be set before any dialog or commit, since each consent path reads context and
        // agreeCallback.
        this.context = context;
        agreeCallback = onAgreed;
        exitCallback = onDisagreed;
        // Covers BookCaptureProcessor becoming ready while the consent dialog is up: consent is
        // committed on the main thread and the dialog is closed.
        BookCaptureProcessor.registerCallback(() -> {
            if ("1".equals(BookCaptureProcessor.getParam("")) &&
                    BookCaptureProcessor.isReady() &&
                    dialogShown) {
                ThreadManager.runOnMainThread(() -> commitAgreement(this));
            }
        });
        if ("1".equals(BookCaptureProcessor.getParam("")) &&
                BookCaptureProcessor.isReady()) {
            ThreadManager.post(2, () -> commitAgreementAsync(this));
        } else {
            BookInfoTask.statEvent(context,
                    "19999",
                    "should_privacy_show",
                    System.currentTimeMillis(),
                    null
            );
            showPrivacyDialog(context, null);
            if (onProceed != null) {
                onProceed.run();
            }
            if (FeatureFlags.autoAgreeLicense) {
                // Clicks the agree button automatically after two seconds
                ThreadManager.postDelayed(2, () -> {
                    // dialog is null if the user already answered within the 2000 ms, because the
                    // dismiss listener clears it.
                    if (dialog != null) {
                        dialog.clickButton(ProDialog3.ID_BUTTON_YES, null);
                    }
                }, 2000L);
            }
        }
    }
}
