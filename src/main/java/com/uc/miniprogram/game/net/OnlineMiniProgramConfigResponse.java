package com.uc.miniprogram.game.net;

/** The online config of the mini program shell, such as the colors of the top menu. */
public class OnlineMiniProgramConfigResponse {

    /** The colors of the top menu: background and icon tint, as color strings (for example "#FFFFFF"). */
    public static class MenuViewConfig {
        public String backgroundColor;
        public String iconTintColor;
    }

    public MenuViewConfig menuViewConfig;
}
