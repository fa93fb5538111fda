package com.alrivik.feature.video.atmosphere;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One entry of the "video_player_atmosphere_config" CMS list: the seekbar look of the player's
 * atmosphere style. seekbar_thumb names the thumb image inside the downloaded image pack;
 * seekbar_thumb_path is filled in by the loader with the full path of that image. The two
 * colors are the bar's left and right background colors ("#AARRGGBB").
 */
public class AtmosphereConfigData extends BaseCMSBizData {
    public String seekbar_thumb;
    public String seekbar_thumb_path;
    public String seekbar_bg_left;
    public String seekbar_bg_right;
}
