package com.alrivik.business.promotion.doodle.view;

import android.content.Context;
import android.view.View;

/**
 * A doodle logo of a campaign (series); a click opens its page (bizURI).
 */
public class DoodleLogo extends DoodleLogoView {

    private String series;
    private String bizURI;

    public DoodleLogo(Context context) {
        super(context);
    }


    public void setSeries(String series) {
        this.series = series;
    }


    public void setBizURI(String bizURI) {
        this.bizURI = bizURI;
    }

    /** Draws the doodle through a hardware layer. */
    public void enableHardware() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
