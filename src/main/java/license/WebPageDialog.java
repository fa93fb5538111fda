/*
 * Non-cancelable dialog showing a given page in a WebView, with a tappable label below it that
 * closes the dialog. ExternalLinkClient tracks the current page URL and routes link taps. The
 * dialog registers itself as the JavaScript object "UCBasicFunction", whose two methods read and
 * write BookStatParams privacy settings only while the current page shares scheme, host and port
 * with the URL the dialog was opened with.
 */
package license;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class WebPageDialog extends BaseProDialog {

    private WebView webView;
    private TextView iknowView;
    private final String contentUrl;
    private final ExternalLinkClient linkClient;

    public WebPageDialog(Context context, String mContentURL) {
        super(context);
        contentUrl = mContentURL;
        linkClient = new ExternalLinkClient();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int pdSide = (int) ResourceUtil.convertDipToPixels(getContext(), 24);
        RelativeLayout content = new RelativeLayout(getContext());
        content.setPadding(0, (int) ResourceUtil.convertDipToPixels(getContext(), 30), 0, 0);
        webView = new WebView(mContext);
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new NoLongClickListener());
        WebSettings settings = webView.getSettings();
        // No cache, so each opening fetches the page anew.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        // Remote WebView debugging is turned on only for test or unofficial builds.
        if (ReleaseConfig.isTestOrUnofficialRelease()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(linkClient);
        webView.addJavascriptInterface(this, "UCBasicFunction");
        webView.loadUrl(mContentURL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.rightMargin = pdSide;
        lp.leftMargin = pdSide;
        lp.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 5);
        // Refers to the label's id 1000, which is assigned further down; RelativeLayout resolves
        // the rule at layout time, so the id only has to exist by then.
        lp.addRule(RelativeLayout.ABOVE, 1000);
        content.addView(webView, lp);
        iknowView = new TextView(getContext());
        iknowView.setGravity(Gravity.RIGHT);
        iknowView.getPaint().setFakeBoldText(true);
        iknowView.setTextSize(0, ResourceUtil.convertDipToPixels(getContext(), 14.0f));
        iknowView.setText(ResourceUtil.getString(R.string.license_iknow));
        iknowView.setId(1000);
        iknowView.setOnClickListener(new DismissClickListener(this));
        TextView textView = iknowView;
        textView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        int padding = (int) ResourceUtil.convertDipToPixels(getContext(), 24);
        iknowView.setPadding(0, (int) ResourceUtil.convertDipToPixels(getContext(), 20), padding, padding);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -2);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.addView(iknowView, lp2);
        addNewRow().addView(content);
    }

    private boolean isContentPage() {
        String current = linkClient.getCurrentUrl();
        if (current == null || contentUrl == null) {
            return false;
        }
        Uri base = Uri.parse(contentUrl);
        Uri page = Uri.parse(current);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    @JavascriptInterface
    public String getPrivacySetting(String type) {
        // Pages from other origins get null.
        if (!isContentPage()) {
            return null;
        }
        return BookStatParams.getPrivacySetting(type);
    }

    @JavascriptInterface
    public void setPrivacySetting(String type, String value) {
        // Writes from other origins are ignored.
        if (!isContentPage()) {
            return;
        }
        BookStatParams.setPrivacySetting(type, value);
    }
}
