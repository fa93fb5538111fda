/*
 * Builds underscore-joined statistic keys and maps key expressions through the account module's
 * mapper.
 */
package app.stats.keys;

import account.AccountManager2;
import account.KeyMapper;

public class StatKeys {

    /**
     * A null action contributes nothing, so ("home", "tab", null) gives "home_tab_".
     */
    public static String joinKey(String module, String element, String action) {
        return module + "_" + element + "_" + (action == null ? "" : action);
    }

    public static String resolveKey(String statKeyExpression) {
        KeyMapper mapper = AccountManager2.getMapper();
        // Without a mapper, the expression is returned unchanged.
        if (mapper == null) {
            return statKeyExpression;
        }
        return mapper.map(statKeyExpression);
    }
}
