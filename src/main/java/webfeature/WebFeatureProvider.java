package webfeature;

import com.uc.base.jssdk.JsApiManager;
import com.alrivik.feature.airship.widget.webview.features.CommonFeature;
import com.alrivik.feature.airship.widget.webview.features.ContextMenuHelper;
import com.alrivik.feature.airship.widget.webview.features.InjectFeature;
import com.alrivik.feature.airship.widget.webview.features.PictureFeature;
import com.alrivik.feature.airship.widget.webview.features.WebViewFeatures;

/**
 * The features a web content presenter holds for its web view: the long-press menu, script
 * injection, pictures, the common page features and the page's js api manager.
 */
public interface WebFeatureProvider {

    /** The long-press (context) menu of the page. */
    ContextMenuHelper getSelectionFeature();

    InjectFeature getInjectFeature();

    PictureFeature getPictureFeature();

    CommonFeature getCommonFeature();

    WebViewFeatures getWebViewFeatures();

    JsApiManager getJsApiManager2();
}
