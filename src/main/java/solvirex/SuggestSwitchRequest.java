package solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import solvirex.page.SolviRexLog;

/**
 * Asked of the flow's data source when the player suggested another url: hears whether the source started
 * fetching a new play url for the article (true) or had none to fetch (false, the article keeps
 * its url), and logs it. The switch result itself goes to the paired SuggestSwitchCallback.
 */
public final class SuggestSwitchRequest implements ValueCallback<Boolean> {

    private final QkVideoPlayArticle article;

    public SuggestSwitchRequest(QkVideoPlayArticle article) {
        this.article = article;
    }

    @Override
    public void onReceiveValue(Boolean started) {
        SolviRexLog.info("QkSolviRexContainer", "SuggestSwitchRequest started: " + started + ", article: " + article);
    }
}
