/*
 * Migrates saved logins out of the web core's storage on a background thread for a signed-in user.
 * migrateIfNeeded runs the check; if the web core has not finished initialising, it only marks the
 * migration as pending, and retryMigration repeats the same work later when that mark is set. A
 * persisted flag limits the import to the first successful run, and an in-memory flag keeps this
 * single instance from starting it twice.
 */
package app.login2;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.StorageUtils;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import fv2.KeyValueStore;

import java.util.Objects;

import saveform.SaveFormLogger;

public class FormDataMigrator {

    /**
     * Set the first time a run finds the user signed in; after that, every run skips straight to
     * reporting FALSE.
     */
    private boolean migrationStarted = false;
    /**
     * Set when a run found the web core not ready; retryMigration only does work while this is
     * true.
     */
    private boolean pendingMigration = false;

    /**
     * The holder class defers creating the single instance until getInstance is first called.
     */
    private static class InstanceHolder {
        private static final FormDataMigrator INSTANCE = new FormDataMigrator();
        
        static FormDataMigrator getInstance() {
            return INSTANCE;
        }
    }
    
    public static FormDataMigrator getInstance() {
        return InstanceHolder.getInstance();
    }
    
    private FormDataMigrator() {
    }

    public void migrateIfNeeded(ValueCallback<Boolean> callback) {
        ThreadManager.post(2, () -> {
            try {
                if (!RuntimeSettings.isInitWebCoreFinish) {
                    // Returning here skips the FALSE report at the end, so the callback hears
                    // nothing until retryMigration runs.
                    pendingMigration = true;
                    return;
                }
                
                pendingMigration = false;
                SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed");
                if (AccountManager.getInstance().isLoggedIn() && !migrationStarted) {
                    migrationStarted = true;
                    SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed compare");
                    // The persisted flag defaults to true, so a fresh install takes the migration
                    // branch once.
                    boolean firstTime = KeyValueStore.getBoolean(
                        AppContextHolder.getContext(), 
                        "FORM_DATA_MANUAL_BLACK_LIST_FILE", 
                        "FORM_DATA_MIGRATION_FIRST_TIME_KEY", 
                        true
                    );
                    if (firstTime) {
                        SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed first");
                        StorageUtils.getAllUsernamePassword(AppContextHolder.getContext(), new FormDataMigrationCallback(callback));
                        // The flag is cleared right after the read is requested, not after the
                        // import finishes, so a failed import is not retried on a later launch.
                        KeyValueStore.putBoolean(
                            AppContextHolder.getContext(), 
                            "FORM_DATA_MANUAL_BLACK_LIST_FILE", 
                            "FORM_DATA_MIGRATION_FIRST_TIME_KEY", 
                            false
                        );
                        // FALSE is reported immediately; FormDataMigrationCallback may separately
                        // report TRUE once records arrive.
                        callback.onReceiveValue(Boolean.FALSE);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any exception falls through to the FALSE report below.
                String errorMsg = String.valueOf(e.getMessage());
                Objects.requireNonNull(errorMsg);
            }
            callback.onReceiveValue(Boolean.FALSE);
        });
    }
    
    public void retryMigration(ValueCallback<Boolean> callback) {
        if (pendingMigration) {
            ThreadManager.post(2, () -> {
                try {
                    if (!RuntimeSettings.isInitWebCoreFinish) {
                        pendingMigration = true;
                        return;
                    }
                    
                    pendingMigration = false;
                    SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed");
                    if (AccountManager.getInstance().isLoggedIn() && !migrationStarted) {
                        migrationStarted = true;
                        SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed compare");
                        boolean firstTime = KeyValueStore.getBoolean(
                            AppContextHolder.getContext(), 
                            "FORM_DATA_MANUAL_BLACK_LIST_FILE", 
                            "FORM_DATA_MIGRATION_FIRST_TIME_KEY", 
                            true
                        );
                        if (firstTime) {
                            SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed first");
                            StorageUtils.getAllUsernamePassword(AppContextHolder.getContext(), new FormDataMigrationCallback(callback));
                            KeyValueStore.putBoolean(
                                AppContextHolder.getContext(), 
                                "FORM_DATA_MANUAL_BLACK_LIST_FILE", 
                                "FORM_DATA_MIGRATION_FIRST_TIME_KEY", 
                                false
                            );
                            callback.onReceiveValue(Boolean.FALSE);
                            return;
                        }
                    }
                } catch (Exception e) {
                    String errorMsg = String.valueOf(e.getMessage());
                    Objects.requireNonNull(errorMsg);
                }
                callback.onReceiveValue(Boolean.FALSE);
            });
        } else {
            // With nothing pending, the caller gets FALSE at once on the calling thread.
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
