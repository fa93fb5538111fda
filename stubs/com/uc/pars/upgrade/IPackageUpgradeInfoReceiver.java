/*
 * Stand-in for the offline package (pars) SDK's upgrade info receiver (com.uc.pars.upgrade), which
 * no public registry serves: gets the upgrade infos of bundles and the response they came with.
 */
package com.uc.pars.upgrade;

import com.uc.pars.upgrade.sdk.UpgradeResponse;

import java.util.ArrayList;

public interface IPackageUpgradeInfoReceiver {
    void onReceiveUpgradeInfos(ArrayList infos, UpgradeResponse response);
}
