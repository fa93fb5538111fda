package webclient;

import com.uc.base.jssdk.JsApiManager;
import com.alrivik.feature.searchweb.webview.features.AlgRecommendationRequest;
import com.alrivik.feature.searchweb.webview.features.BaseMetaCache;
import com.alrivik.feature.searchweb.webview.features.BookStatParams;
import com.alrivik.feature.searchweb.webview.features.ClickThrottle;
import com.alrivik.feature.searchweb.webview.features.CommonStatParams;

/**
 * The features of one web view that its clients reach: page, state, http auth, common url
 * handling, interaction and the JS API manager.
 */
public interface WebClientListener {

    BaseMetaCache getStateFeature();

    ClickThrottle getPageFeature();

    CommonStatParams getHttpAuthFeature();

    AlgRecommendationRequest getCommonFeature();

    JsApiManager getJsApiManager3();

    BookStatParams getInteractionFeature();
}
