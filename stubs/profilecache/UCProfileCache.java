/*
 * Stand-in for the account SDK's profile cache, part of a sign-in service that no public registry
 * serves. The session fields (service_ticket, uid) are read from the SDK's saved session
 * (AccountSdk), so nothing counts as logged in until a session is saved; other keys hold what was
 * put under them in this process.
 */
package profilecache;

import com.uc.base.account.service.account.AccountSdk;

import java.util.concurrent.ConcurrentHashMap;

public class UCProfileCache {
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public String getString(String key) {
        if ("service_ticket".equals(key)) {
            return AccountSdk.getInstance().getServiceTicket();
        }
        if ("uid".equals(key)) {
            return AccountSdk.getInstance().getUid();
        }
        return key != null ? values.get(key) : null;
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            values.remove(key);
        }
    }

    public void clear() {
        values.clear();
    }
}
