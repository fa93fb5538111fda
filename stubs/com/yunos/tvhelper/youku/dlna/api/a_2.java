package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Builder of a cast request. */
public class a_2 {
    private Client dev;
    private String url;
    private String title;
    private DlnaPublic.DlnaProjMode mode = DlnaPublic.DlnaProjMode.NORMAL_2;
    private String vid;
    private int playerMode;
    private int type;
    private String quality;

    public a_2 b(Client client) {
        dev = client;
        return this;
    }

    public a_2 i(String value) {
        url = value;
        return this;
    }

    public a_2 h(String value) {
        title = value;
        return this;
    }

    public a_2 e(DlnaPublic.DlnaProjMode value) {
        mode = value;
        return this;
    }

    public a_2 j(String value) {
        vid = value;
        return this;
    }

    public a_2 d(int value) {
        playerMode = value;
        return this;
    }

    public a_2 g(int value) {
        type = value;
        return this;
    }

    public a_2 c(String value) {
        quality = value;
        return this;
    }

    public DlnaPublic.DlnaProjReq a() {
        return new DlnaPublic.DlnaProjReq(dev, url, title, mode, vid, playerMode, type, quality);
    }
}
