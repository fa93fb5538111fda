/*
 * Presenter contract adding calls to show an intelligence item and to handle back-key and
 * back-press events.
 */
package app.decoration;

import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;

import mvp.Presenter;

public interface IntelligenceView extends Presenter {
    void showIntelligenceData(AiNaviConfigData.IntelligenceData data);

    void handleBackKey();

    void onBackPressed();
}
