package com.alrivik.feature.searchpage.velvalio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The styled variant of the search page's input-enhance panel, used when the CMS data is on and
 * vertical search names are configured. Its vertical search title gets the styled text in bold
 * (see VerticalSearchState) and the page's main text colour.
 */
public class QkEvoSearchVelvaLioView extends SearchVelvaLioView {

    public QkEvoSearchVelvaLioView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        getVerticalSearchTitle().setTextColor(ResourceUtil.getColor("Text_Black"));
    }
}
