/*
 * Receives the saved username and password records read from the web core and imports them into
 * FormDataManager, logging each record's username and sign-on realm. When at least one record
 * arrives, it reports TRUE to the wrapped callback; null or empty input reports nothing.
 */
package app.login2;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import saveform.SaveFormLogger;

import app.formdata.FormDataManager;

public final class FormDataMigrationCallback implements ValueCallback {
    public final ValueCallback callback;
    
    public FormDataMigrationCallback(ValueCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onReceiveValue(Object value) {
        ValueCallback callback = this.callback;
        Map[] data = (Map[]) value;
        try {
            if (data != null && data.length > 0) {
                SaveFormLogger.log("SaveFormDelegateRegister dataMigrationIfNeed has data: " + data.length);
                ArrayList<Map> dataList = new ArrayList<>(Arrays.asList(data));
                FormDataManager.getInstance().importLogins(dataList, true);
                if (dataList.size() > 0) {
                    for (Map map : dataList) {
                        if (map != null) {
                            // Missing keys are logged as empty strings, so a record with no
                            // username logs as "username: |sign:" followed by its realm.
                            String username = map.get("username_value") != null ? (String) map.get("username_value") : "";
                            String signon = map.get("signon_realm") != null ? (String) map.get("signon_realm") : "";
                            String info = String.format("SaveFormDelegateRegister dataMigrationIfNeed data item username: %s|sign:%s", username, signon);
                            SaveFormLogger.log(info);
                        }
                    }
                }
                callback.onReceiveValue(Boolean.TRUE);
            }
        } catch (Exception e) {
            // a failed migration is ignored
        }
    }
}
