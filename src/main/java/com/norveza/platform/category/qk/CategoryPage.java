/*
 * Contract for a category page view. load sets up its content from template ids and parameters.
 * The remaining calls drive its lifecycle and theme, and getView supplies the view to host.
 */
package com.norveza.platform.category.qk;

import android.view.View;

import q8.StateHandler;
import callback.TemplateInitListener;

import java.util.Map;

public interface CategoryPage {

    void load(String[] tplIds, String sni, String nodeId, Map<String, String> utParams);

    void start();

    void stop();

    View getView();

    void onPause();

    void onResume();

    void onThemeChanged();

    void setStateHandler(StateHandler stateHandler);

    void setTemplateInitListener(TemplateInitListener templateInitListener);

}
