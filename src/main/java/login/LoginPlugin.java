/*
 * Handles Flutter method-channel calls for login. It shows a generic yes/no dialog, starts channel
 * logins that skip the agreement check, clears login history, and runs an agreement check that
 * ends in an agreement dialog. For checkAgreement, AgreementCheckCallback receives the auth SDK
 * result and posts showAgreementDialog. The dialog text gets clickable keyword spans
 * (AgreementSpan), and the user's answer returns to Flutter as a Boolean through the dialog
 * listeners. The cached keyword strings and the current dialog are plugin fields shared by
 * showAgreementDialog and AgreementSpan.
 */
package login;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine.BindSource;
import com.alrivik.business.stat.ut.AccountDefine.LoginChannel;
import com.alrivik.business.stat.ut.AccountDefine.LoginSource;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.ClearLoginHistoryTask;
import com.alrivik.feature.account.phone.AudioBinderInterface;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.personal.login.dialog.AgreementDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import util.StringUtils2;

import accountlogin.LoginUtil;

import messagebus.MessageBus;

public class LoginPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Keyword text for the software agreement, loaded from resources on first use by
     * showAgreementDialog or AgreementSpan.onClick.
     */
    private String softwareAgreement;
    private String privacyAgreement;
    /**
     * The product keyword wrapped in 《》. It is set once from the first non-null auth result and
     * then kept for all later dialogs.
     */
    private String productName;
    /**
     * The dialog currently on screen. AgreementSpan cancels it after a link is opened, and the
     * dismiss listener sets it back to null.
     */
    private AgreementDialog dialog;

    /**
     * Static, so AgreementCheckCallback can call it with an explicit plugin. The dialog's answer
     * reaches valueCallback only through the click and cancel listeners attached below.
     */
    public static void showAgreementDialog(LoginPlugin plugin, AudioBinderInterface authResult, boolean maskPhone, ValueCallback valueCallback) {
        if (plugin.softwareAgreement == null) {
            plugin.softwareAgreement = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        }
        if (plugin.privacyAgreement == null) {
            plugin.privacyAgreement = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        }
        // A null authResult leaves productName null, which forces the branch without the product
        // keyword.
        if (plugin.productName == null && authResult != null) {
            plugin.productName = "《" + authResult.getProductName() + "》";
        }
        // Each call makes a fresh dialog and overwrites the field, so only the latest dialog is
        // reachable from AgreementSpan.
        plugin.dialog = new AgreementDialog(AppContextHolder.getContext());
        plugin.dialog.setTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        SpannableString spannableString;
        // The product name is added to the text and made clickable only for mask-phone checks that
        // have a product name. Otherwise only the two agreement keywords are marked.
        if (maskPhone && plugin.productName != null) {
            String text = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + plugin.productName
                    + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            spannableString = new SpannableString(text);
            plugin.setKeywordSpans(text, plugin.softwareAgreement, spannableString, authResult);
            plugin.setKeywordSpans(text, plugin.privacyAgreement, spannableString, authResult);
            plugin.setKeywordSpans(text, plugin.productName, spannableString, authResult);
        } else {
            String text = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text)
                    + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            spannableString = new SpannableString(text);
            plugin.setKeywordSpans(text, plugin.softwareAgreement, spannableString, authResult);
            plugin.setKeywordSpans(text, plugin.privacyAgreement, spannableString, authResult);
        }
        // Content is set only for non-empty text. Empty resource strings would leave the dialog
        // without a body.
        if (!TextUtils.isEmpty(spannableString)) {
            plugin.dialog.setContent(spannableString, TextView.BufferType.SPANNABLE, 0);
        }
        plugin.dialog.setButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        plugin.dialog.setDialogType(6);
        plugin.dialog.setOnClickListener(new LoginDialogClickListener(valueCallback));
        plugin.dialog.setOnCancelListener(new DialogCancelListener(valueCallback));
        // Clearing the field on dismiss stops AgreementSpan from cancelling a dialog that is
        // already gone.
        plugin.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface dialogInterface) {
                plugin.dialog = null;
            }
        });
        plugin.dialog.show();
    }

    // Marks every occurrence of the keyword as a bold, clickable agreement link.
    private void setKeywordSpans(String text, String keyword, SpannableString spannableString, AudioBinderInterface authResult) {
        // The search restarts from the end of the previous match, so matches never overlap. For
        // example, with keyword 《X》 (length 3) in "ab《X》cd《X》", the first match at 2 gives end 5,
        // and the next search from 5 finds 8, giving end 11.
        int end = 0;
        while (text.indexOf(keyword, end) != -1) {
            int indexOf = text.indexOf(keyword, end);
            end = keyword.length() + indexOf;
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not
            // join the span. All three spans share the same range.
            spannableString.setSpan(new AgreementSpan(keyword, authResult), indexOf, end, 33);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), indexOf, end, 33);
            // StyleSpan(1) is Typeface.BOLD.
            spannableString.setSpan(new StyleSpan(1), indexOf, end, 33);
        }
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each case either answers result directly or passes it to code that answers it later.
        // Unknown methods get notImplemented.
        String method = call.method;
        switch (method) {
            // Every argument is read as a String, so a missing key gives null to the dialog
            // setters.
            case "popupDialog": {
                String title = (String) call.argument("title");
                String content = (String) call.argument("content");
                String yesText = (String) call.argument("yes");
                String noText = (String) call.argument("no");
                ValueCallback valueCallback = new ValueCallback() {
                    @Override // android.webkit.ValueCallback
                    public final void onReceiveValue(Object obj) {
                        // Called by ConfirmDialogListener, so Flutter receives true for yes and
                        // false for no.
                        result.success((Boolean) obj);
                    }
                };
                ProDialog2 proDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
                proDialog.setTitle(title);
                proDialog.setContent(content);
                proDialog.setButtons(yesText, noText);
                proDialog.setDialogType(1);
                proDialog.setOnClickListener(new ConfirmDialogListener(valueCallback));
                proDialog.show();
                return;
            }
            case "taobaoLoginWithoutCheckAgreement":
                // All the "WithoutCheckAgreement" cases call LoginUtil.login with HISTORY_ACCOUNT
                // as both login and bind source. Only the channel differs, and result is passed on
                // for LoginUtil to answer.
                LoginUtil.login(LoginChannel.TAOBAO, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "clearLoginHistoryByUtdid": {
                AccountManager.getInstance();
                // The task runs off the calling thread through ThreadManager.execute.
                // SuccessResultCallback then posts its Boolean back to the UI thread before
                // answering Flutter.
                SuccessResultCallback successCallback = new SuccessResultCallback(result);
                ThreadManager.execute(new ClearLoginHistoryTask(successCallback));
                return;
            }
            case "dingdingLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.DINGDING, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "maskPhoneLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.PHONE, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "qqLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.QQ, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "smsLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.OTHER_PHONE, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "checkAgreement": {
                // Mask-phone mode is on only when the argument is exactly the string "1". A
                // missing argument means false.
                boolean maskPhone = StringUtils2.isEqual((String) call.argument("isMaskPhone"), "1");
                ValueCallback valueCallback = new ValueCallback() {
                    @Override // android.webkit.ValueCallback
                    public final void onReceiveValue(Object obj) {
                        result.success((Boolean) obj);
                    }
                };
                // The answer arrives asynchronously. The SDK result goes through
                // AgreementCheckCallback into showAgreementDialog, whose yes, no and cancel
                // listeners call valueCallback, which answers result.
                AuthSdkInitializer.getInstance().checkAgreement(AppContextHolder.getContext(), new AgreementCheckCallback(this, maskPhone, valueCallback));
                return;
            }
            case "alipayLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.ALIPAY, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "weiboLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.WEIBO, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            case "wechatLoginWithoutCheckAgreement":
                LoginUtil.login(LoginChannel.WECHAT, LoginSource.HISTORY_ACCOUNT, BindSource.HISTORY_ACCOUNT, result);
                return;
            default:
                result.notImplemented();
                return;
        }
    }

    /**
     * A clickable keyword in the agreement dialog. It remembers which keyword it covers and the
     * auth result, so a click can open the matching page.
     */
    private class AgreementSpan extends ClickableSpan {
        private final String agreementText;
        private final AudioBinderInterface agreement;

        public AgreementSpan(String agreementText, AudioBinderInterface agreement) {
            this.agreementText = agreementText;
            this.agreement = agreement;
        }

        @Override // android.text.style.ClickableSpan
        public void onClick(@NonNull View widget) {
            // Repeats the lazy loading from showAgreementDialog so the comparisons below do not
            // compare against null fields.
            if (LoginPlugin.this.softwareAgreement == null) {
                LoginPlugin loginPlugin = LoginPlugin.this;
                loginPlugin.softwareAgreement = ResourceUtil.getString(R.string.license_keyword_software_agreement);
            }
            if (LoginPlugin.this.privacyAgreement == null) {
                LoginPlugin loginPlugin2 = LoginPlugin.this;
                loginPlugin2.privacyAgreement = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
            }
            if (LoginPlugin.this.productName == null && this.agreement != null) {
                LoginPlugin loginPlugin3 = LoginPlugin.this;
                loginPlugin3.productName = "《" + this.agreement.getProductName() + "》";
            }
            // The span is matched to a page by comparing its exact keyword text against the cached
            // keywords, in the order software agreement, privacy agreement, product name. The
            // first match wins.
            if (StringUtils2.isEqual(LoginPlugin.this.softwareAgreement, this.agreementText)) {
                WebWindowParams webWindowParams = new WebWindowParams();
                // The software-agreement page is a fixed URL. It is opened by sending LOAD_URL
                // with the params through MessageBus.
                webWindowParams.tabId = "https://terms.example/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            } else if (StringUtils2.isEqual(LoginPlugin.this.privacyAgreement, this.agreementText)) {
                WebWindowParams webWindowParams2 = new WebWindowParams();
                webWindowParams2.tabId = "https://terms.example/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                webWindowParams2.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, webWindowParams2);
            } else if (StringUtils2.isEqual(LoginPlugin.this.productName, this.agreementText) && this.agreement != null) {
                AudioBinderInterface info = this.agreement;
                if (!TextUtils.isEmpty(info.getUrl())) {
                    WebWindowParams webWindowParams3 = new WebWindowParams();
                    String url = info.getUrl();
                    String url2 = info.getUrl();
                    StringBuilder sb = new StringBuilder();
                    sb.append(url);
                    // The tracking parameter uses "&" when the URL already has a query and "?"
                    // when it does not. For example, ".../p" becomes ".../p?uc_biz_str=…" and
                    // ".../p?a=1" becomes ".../p?a=1&uc_biz_str=…".
                    sb.append(url2.contains("?") ? "&" : "?");
                    sb.append("uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2");
                    webWindowParams3.tabId = sb.toString();
                    webWindowParams3.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                    MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, webWindowParams3);
                }
            }
            // The dialog is cancelled after every click, whether or not a page was opened. The
            // null check covers a dialog that was already dismissed.
            if (LoginPlugin.this.dialog != null) {
                LoginPlugin.this.dialog.cancel();
            }
        }

        @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
        public void updateDrawState(@NonNull TextPaint ds2) {
            ds2.setFakeBoldText(true);
        }
    }
}
