package viewcontract;

import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;

import mvp.Presenter;

/**
 * The host an AI tool of the search page works in (handed to an AiToolPresenter). Each host type
 * adds what its tools need: the AI write container its lists and layers, the translate host its
 * translate settings.
 */
public interface AiToolContext {

    /** Hands the host the presenter it reports its panel changes to. */
    void setPresenter(Presenter presenter);

    /** Shows the tool's panel with its opening animation. */
    void animateShow();

    /** Hides the tool's panel with its closing animation. */
    void animateHide();

    /** Shows the panel in place, with no animation, when the presenter says the tool opens by default. */
    void showDefaultIfAllowed();

    QkEvoSearchAiConfig getAiConfig();

    void onThemeChanged();
}
