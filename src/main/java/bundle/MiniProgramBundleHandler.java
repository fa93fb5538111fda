package bundle;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The UCache handler of mini program bundles: it makes their bundle infos, and refreshes the
 * mini program bundles on this device from the newest infos UCache reports.
 */
public class MiniProgramBundleHandler implements UCacheBundleManager.IBundleHandler {

    @Override
    public UCacheBundleInfo createBundleInfo() {
        return new MiniProgramBundleInfo();
    }

    /**
     * Asks UCache for the newest info of each mini program bundle on this device and records
     * every newer info it reports; bundles without a newer info stay as they are.
     */
    public void refresh() {
        UCacheBundleManager manager = UCacheBundleManager.getInstance();
        List<UCacheBundleInfo> bundles = new ArrayList<>();
        for (UCacheBundleInfo info : manager.getBundleInfoMap().values()) {
            if (info instanceof MiniProgramBundleInfo) {
                bundles.add(info);
            }
        }
        for (UCacheBundleInfo info : bundles) {
            manager.fetchBundleInfo(info, null, newest -> {
                if (newest instanceof MiniProgramBundleInfo && info.getName().equals(newest.getName())) {
                    manager.putBundleInfo(newest);
                }
            });
        }
    }
}
