package coin;

/**
 * Tells the novel home whether the reading-coin features are on: the coin switch of the CMS coin
 * reward config (CoinRewardConfigManager), off while no config has come.
 */
public final class BackupDeviceStore {

    private BackupDeviceStore() {
    }

    public static BackupDeviceStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isCoinEnabled() {
        return CoinRewardConfigManager.getInstance().isCoinSwitchOn();
    }

    private static class InstanceHolder {
        static final BackupDeviceStore INSTANCE = new BackupDeviceStore();
    }
}
