/*
 * Carries what a recommend service needs: a mutable extras map and an AccountSwitchAction
 * provider, which falls back to DefaultProviderHolder.getDefault() while none is set.
 */
package reader.recommend2;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import reader.provider.DefaultProviderHolder;

public class RecommendContext {
    private AccountSwitchAction provider;
    private final Map<String, String> extras = new HashMap();

    public Map<String, String> getExtras() {
        return this.extras;
    }

    @NonNull
    public AccountSwitchAction getProvider() {
        AccountSwitchAction accountSwitchAction = this.provider;
        return accountSwitchAction == null ? DefaultProviderHolder.getDefault() : accountSwitchAction;
    }

    /**
     * Returns this so the call can be chained; passing null brings back the default provider.
     */
    public RecommendContext withProvider(AccountSwitchAction provider) {
        this.provider = provider;
        return this;
    }
}
