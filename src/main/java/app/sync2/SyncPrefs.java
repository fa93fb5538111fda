/*
 * Mutable holder grouping a SharedPreferences handle, an enabled flag and account, user and token
 * strings.
 */
package app.sync2;

import android.content.SharedPreferences;

public class SyncPrefs {
    public SharedPreferences prefs;
    public boolean enabled;
    public String accountId;
    public String userId;
    public String token;
}
