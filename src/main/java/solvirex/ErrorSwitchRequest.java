package solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import solvirex.page.SolviRexLog;

/**
 * Asked of the flow's data source when the player failed: hears whether the source started
 * fetching a new play url for the article (true) or had none to fetch (false, the article keeps
 * its url), and logs it. The switch result itself goes to the paired ErrorSwitchCallback.
 */
public final class ErrorSwitchRequest implements ValueCallback<Boolean> {

    private final QkVideoPlayArticle article;

    public ErrorSwitchRequest(QkVideoPlayArticle article) {
        this.article = article;
    }

    @Override
    public void onReceiveValue(Boolean started) {
        SolviRexLog.info("QkSolviRexContainer", "ErrorSwitchRequest started: " + started + ", article: " + article);
    }
}
