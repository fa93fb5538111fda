package com.yunos.tvhelper.youku.dlna.api;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Told of a cast request and of the device's player. */
public interface e_2 {
    void onProjReqStart();

    void onProjReqResult(int reqResult);

    void onProjSucc(DlnaPublic.DlnaProjSuccReason reason, DlnaPublic.DlnaProjSuccMode mode);

    void onProjExit(DlnaPublic.DlnaProjExitReason reason);

    void onUpdatePlayerAttr(DlnaPublic.DlnaPlayerAttr attr);
}
