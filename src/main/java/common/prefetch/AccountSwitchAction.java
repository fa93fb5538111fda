package common.prefetch;

/**
 * Empty type; CommonPrefetchRetryHolder's constructor takes it but ignores it.
 */
public final class AccountSwitchAction {
}
