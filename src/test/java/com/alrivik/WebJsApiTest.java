/*
 * Runs the whole BrowserActivity under Robolectric to check how a web page's JS API calls are
 * handled. Each test opens a page the same way: it clicks the address-bar hint, types a URL and
 * sends the Go action. It then takes the engine's WebView and the platform WebView inside it, and
 * calls the extension client's onJsCommand with a callback name, an API name and a JSON argument
 * array. The string onJsCommand returns is the immediate answer. Any later answer is read as the
 * last script the shadowed inner WebView evaluated. The main looper is idled after each step so
 * that posted work has run before anything is asserted.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.util.DataSource;

import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.uc.webview.export.WebView;
import com.bririlin.browser.R;

import app.clouddrive.BackupRecordStore;
import app.settings2.GlobalSettingsKtKt;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selfie.SelfieSessionManager;

/**
 * A web page calls the program by JS API name: a page loaded in the web window sends
 * "navigation.addNavigation" through the engine's JS bridge; the js-sdk bridge runs it on the
 * handler registered under that name, the answer comes back to the page's callback function, and
 * the site then stands in the home page's navigation. A page also hears the app's global events: it
 * opens the share panel, and when the user has picked a way to share, the page is told that the
 * panel closed. A page reads its own text through the web handler, starts an ID-photo session and
 * opens the short-video flow. An API that asks the JS SDK for permission answers only a page on the
 * web-host list, and such a page switches on a backup type in the stored backup setting and stores a
 * chat setting. A page that asks for a task and names no type gets an empty answer, and the browser
 * goes on; one that hands a crop an image that is not Base64 is told so. A page's audio whose volume
 * is set with no value plays at half volume. A page off the list is refused the recorder, the
 * camera's image and cache APIs, the chat and the web reader.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsApiTest {

    /**
     * Checks both halves of an asynchronous API: the immediate answer is empty, and the real
     * result arrives as a callback script. The test then leaves the page with Back and checks that
     * the launcher now shows the site's tile.
     */
    @Test
    public void aPageAddsASiteToTheHomeNavigation() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        // The hint is matched by the app's own string resource, so the lookup follows whatever
        // text the activity shows. Clicking it brings up the editable input, which is why the
        // looper idles before the EditText is searched for.
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        // IME_ACTION_GO submits the typed URL as the keyboard's Go key would; the load is posted
        // work, so the idle that follows is needed before the page can be found.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // The tile must be absent before the call, so the assertNotNull at the end proves the JS
        // command added it rather than any default home content.
        assertNull(find(find(root, LauncherView.class), TextView.class, "Example"));

        WebView page = (WebView) find(root, WebView.class, null);
        // The shadow of this inner platform WebView records every evaluateJavascript call, which
        // is the only place the tests can see what was sent back to the page.
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        // The arguments are the page's callback name, the API in namespace.method form, and the
        // JSON parameters as one array element.
        String answer = page.getUCExtension().getClient().onJsCommand("onAdded", "navigation.addNavigation",
                new String[]{"{\"title\":\"Example\",\"url\":\"https://example.com/site\"}"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", answer);
        // With the Java escaping removed, the page's callback gets the JSON string
        // {"status":0,"result":"{\"success\":true}"}. Its result is a JSON string nested inside
        // JSON, which is why there are three levels of backslashes here.
        assertEquals("window.onAdded&&window.onAdded(\"{\\\"status\\\":0,\\\"result\\\":\\\"{\\\\\\\"success\\\\\\\":true}\\\"}\");",
                shadowOf(core).getLastEvaluatedJavascript());

        // Back is sent as a down event followed by an up event, as a real key press delivers it,
        // to close the web window and return to the launcher.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        View site = find(find(root, LauncherView.class), TextView.class, "Example");
        assertNotNull(site);
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // this shows the tile is really on screen, not just somewhere in the view tree.
        assertTrue(site.isShown());
    }

    /**
     * The page opens the share panel with biz.share, and the user picks copy URL. The panel
     * closes, and the page learns of it through a dispatched document event, not through its
     * onShared callback.
     */
    @Test
    public void aPageHearsThatItsSharePanelClosed() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        page.getUCExtension().getClient().onJsCommand("onShared", "biz.share",
                new String[]{"{\"title\":\"Example\",\"url\":\"https://example.com/a\",\"content\":\"An example\"}"});
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog gives the dialog shown most recently, here the share panel that the
        // command opened.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View copyUrl = find(panel.getWindow().getDecorView(), TextView.class, activity.getString(R.string.share_copy_url));
        // The label TextView is not clickable itself, so the loop climbs its parents until it
        // reaches the one that holds the click handler, the whole share item.
        while (!copyUrl.isClickable()) {
            copyUrl = (View) copyUrl.getParent();
        }
        assertTrue(copyUrl.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(panel.isShowing());
        // The last script the core ran is this CustomEvent dispatch with an empty detail, which
        // shows that closing the panel is reported as a global event.
        assertEquals("(function(){var e=new CustomEvent(\"UCEVT_Global_ShareWindowDidDismiss\",{detail:{}});"
                + "document.dispatchEvent(e);})();", shadowOf(core).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageSharesALongTextThroughTheMoreShareAsAFile() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        // A text longer than 1000 characters goes to the system share sheet as a file, not as text.
        WebView page = (WebView) find(root, WebView.class, null);
        // "An example. " is 12 characters, so repeating it 100 times gives 1200 characters, over
        // the 1000 limit. The text is sent under long_content rather than content.
        page.getUCExtension().getClient().onJsCommand("onShared", "biz.share",
                new String[]{"{\"title\":\"Notes\",\"long_content\":\"" + "An example. ".repeat(100) + "\"}"});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Like copy URL in the previous test, the "more" label is found by its resource string and
        // then climbed to its clickable parent.
        View more = find(panel.getWindow().getDecorView(), TextView.class, activity.getString(R.string.share_more));
        while (!more.isClickable()) {
            more = (View) more.getParent();
        }
        assertTrue(more.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the next intent the activity started. A send intent whose
        // EXTRA_STREAM is a content URI shows the text went out as a file rather than as
        // EXTRA_TEXT.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus ".fileprovider", so the file is served through
        // the app's own file provider.
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    /**
     * Three APIs are called on one page, one after another. Each check reads the core's last
     * evaluated script, so each assertion must run before the next command replaces that script.
     */
    @Test
    public void aPageReadsItsTextStartsAnIdPhotoSessionAndOpensTheVideoFlow() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://pre-vt.portal.example/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);

        // web.evaluateJavascript runs the page's script in its window; what it gives back is the answer.
        page.getUCExtension().getClient().onJsCommand("onText", "web.evaluateJavascript",
                new String[]{"{\"js\":\"document.body.innerText\"}"});
        shadowOf(Looper.getMainLooper()).idle();
        // The js parameter reaches the core's evaluateJavascript unchanged; the page's own
        // callback has not been called yet at this point.
        assertEquals("document.body.innerText", shadowOf(core).getLastEvaluatedJavascript());
        // The test plays the engine's part by handing the JSON-quoted result to the recorded
        // ValueCallback. Only after this, and an idle, does the bridge call window.onText.
        shadowOf(core).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Hello page\"");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the prefix and the contained text are checked, so the exact way the value is
        // wrapped is left open. The script is passed as the failure message, so a failure shows
        // what was sent.
        assertTrue(shadowOf(core).getLastEvaluatedJavascript(),
                shadowOf(core).getLastEvaluatedJavascript().startsWith("window.onText&&window.onText(")
                && shadowOf(core).getLastEvaluatedJavascript().contains("Hello page"));

        // camera.startSession: the certificate controller starts the session and the page gets its id.
        page.getUCExtension().getClient().onJsCommand("onSession", "camera.startSession", new String[]{"{}"});
        shadowOf(Looper.getMainLooper()).idle();
        // \W{1,12} skips the run of quotes, backslashes and the colon that escaped JSON puts
        // between the key and its value, for example \\\":\\\". The group then takes 36 lowercase
        // hex digits and dashes, the usual UUID text form.
        Matcher session = Pattern.compile("sessionId\\W{1,12}([0-9a-f-]{36})").matcher(shadowOf(core).getLastEvaluatedJavascript());
        assertTrue(shadowOf(core).getLastEvaluatedJavascript(), session.find());
        // Looking the id up in SelfieSessionManager shows the session was really registered, not
        // merely named in the reply.
        assertNotNull(SelfieSessionManager.getSession(session.group(1)));

        // solvirex.openWindow opens the short-video flow window on the page's video, whose card and player show.
        assertNull(find(root, QkSolviRexWindow.class, null));
        page.getUCExtension().getClient().onJsCommand("onOpened", "solvirex.openWindow", new String[]{
                "{\"id\":\"v1\",\"hid\":\"h1\",\"from\":\"search\",\"recUrl\":\"https://example.com/rec\","
                + "\"umsId\":\"u1\",\"videoUrl\":\"https://example.com/v1.mp4\"}"});
        // The window and its card appear through delayed work. Each pass waits up to 100 ms for a
        // message and then idles. With at most 50 passes, that is about five seconds of waiting
        // before the assertions run.
        for (int i = 0; i < 50 && find(root, QkSolviRexSingleCard.class, null) == null; i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(find(root, QkSolviRexWindow.class, null).isShown());
        QkSolviRexSingleCard card = (QkSolviRexSingleCard) find(root, QkSolviRexSingleCard.class, null);
        assertTrue(card.isShown());
        // The umsId "u1" sent by the page ends up in the card's article play info, which ties the
        // card shown to this request.
        assertEquals("u1", card.getArticle().playInfo.umsId);
        assertTrue(find(card, QkVFVideoPlayer.class, null).isShown());
    }

    /**
     * The same two calls run on two pages, and the answers are compared after the loop. Index 0 is
     * the listed host and index 1 the unlisted one.
     */
    @Test
    public void onlyAPageOnTheWebHostListGetsAnApiThatAsksForPermission() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        // What the call answers at once, and what the page's callback is given later.
        String[] answers = new String[2];
        String[] callbacks = new String[2];
        // For index 0 an empty array is looped over, so the refusal checks run only on the
        // unlisted page.
        String[] pages = {"https://pan.site68.example/vip", "https://example.com/vip"};
        for (int i = 0; i < pages.length; i++) {
            find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText input = (EditText) find(root, EditText.class, null);
            input.setText(pages[i]);
            input.onEditorAction(EditorInfo.IME_ACTION_GO);
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = (WebView) find(root, WebView.class, null);
            android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
            // clouddrive.getEnv is the API used to compare the two hosts: its immediate answer and
            // its callback are both kept for the checks after the loop.
            answers[i] = page.getUCExtension().getClient().onJsCommand("onEnv", "clouddrive.getEnv", new String[]{"{}"});
            shadowOf(Looper.getMainLooper()).idle();
            callbacks[i] = shadowOf(core).getLastEvaluatedJavascript();
            // A page off the list is refused the recorder, the camera's image and cache APIs, the chat and the web reader.
            for (String api : i == 0 ? new String[0] : new String[]{"recorder.start", "camera.simpleCrop",
                    "camera.getDataInCache", "camera.queryClassifyJump", "AIChat.sendMsg", "novel.getEnterWebReaderStatus"}) {
                // A refusal comes back at once from onJsCommand with status 4 and "no access: "
                // followed by the API name, so the page needs no callback to learn of it.
                assertEquals("{\"status\":4,\"result\":\"no access: " + api + "\"}",
                        page.getUCExtension().getClient().onJsCommand("onApi", api, new String[]{"{}"}));
            }
            // Back between iterations returns to the launcher, so the next pass can click the
            // address-bar hint again.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", answers[0]);
        assertTrue(callbacks[0], callbacks[0].startsWith("window.onEnv&&window.onEnv(\"{\\\"status\\\":0,")
                && callbacks[0].contains("env"));
        assertEquals("{\"status\":4,\"result\":\"no access: clouddrive.getEnv\"}", answers[1]);
        // The second page's core never evaluated any script, so a refused call reaches no
        // callback, not even an error one.
        assertNull(callbacks[1]);
    }

    /**
     * The stored backup setting is seeded with DOCUMENT off. A clouddrive.setBackupSwitch call
     * from a listed host must then turn it on in BackupRecordStore's current setting.
     */
    @Test
    public void aPageOnTheWebHostListSwitchesABackupTypeOn() {
        // The backup setting an earlier run stored: backup is on, documents are switched off.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_backup_config", 0).edit()
                .putString("current_setting", "{\"id\":\"b1\",\"uid\":\"u1\",\"masterSwitchOn\":true,"
                        + "\"items\":{\"DOCUMENT\":{\"type\":\"DOCUMENT\",\"switchOn\":false}}}").commit();
        // The preference is written with commit before the activity is built, so the value is
        // already stored before any app code reads it.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://pan.site68.example/backup");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the seeded value back through the store shows it starts off, so the true at the
        // end can only come from the JS call.
        assertFalse(BackupRecordStore.getInstance().getCurrentSetting().isSwitchOn("DOCUMENT"));

        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        // Here switch_status is the string "1", and the final assertion shows that this means on
        // for DOCUMENT. check_permission is false.
        String answer = page.getUCExtension().getClient().onJsCommand("onSwitched", "clouddrive.setBackupSwitch",
                new String[]{"{\"source\":\"page\",\"check_permission\":false,"
                        + "\"backup_content\":[{\"backup_type\":\"DOCUMENT\",\"switch_status\":\"1\"}]}"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", answer);
        assertTrue(shadowOf(core).getLastEvaluatedJavascript(),
                shadowOf(core).getLastEvaluatedJavascript().startsWith("window.onSwitched&&window.onSwitched(\"{\\\"status\\\":0,"));
        assertTrue(BackupRecordStore.getInstance().getCurrentSetting().isSwitchOn("DOCUMENT"));
    }

    /**
     * operations.existTask with no type returns an empty immediate answer and never calls back.
     * The page is still shown, so the browser carries on.
     */
    @Test
    public void aPageAskingForATaskWithNoTypeGetsAnEmptyAnswer() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        String answer = page.getUCExtension().getClient().onJsCommand("onExist", "operations.existTask", new String[]{"{}"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", answer);
        // Null means the core ran no script at all after the page loaded, so not even an error
        // callback went to the page.
        assertNull(shadowOf(core).getLastEvaluatedJavascript());
        assertTrue(page.isShown());
    }

    /**
     * A crop request whose base64 cannot be decoded is answered through the callback with status 2
     * and the text "invalid base64", and the page stays open.
     */
    @Test
    public void aPageCroppingAnImageThatIsNotBase64IsToldItIsInvalid() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://pan.site68.example/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        String answer = page.getUCExtension().getClient().onJsCommand("onCrop", "camera.simpleCrop",
                new String[]{"{\"base64\":\"@@not base64@@\",\"bizType\":\"x\"}"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", answer);
        // Compare status 0 for success and 4 for a refused API in the other tests; here the
        // failure is carried in the callback, while the immediate answer is still empty.
        assertEquals("window.onCrop&&window.onCrop(\"{\\\"status\\\":2,\\\"result\\\":\\\"invalid base64\\\"}\");",
                shadowOf(core).getLastEvaluatedJavascript());
        assertTrue(page.isShown());
    }

    /**
     * chat.updateAgentSettings from a listed host stores each key of settings in the global
     * settings. The page is answered with status 0 and an empty JSON object as a string.
     */
    @Test
    public void aPageOnTheWebHostListStoresAChatSettingAndIsAnswered() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://pan.site68.example/chat");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        String answer = page.getUCExtension().getClient().onJsCommand("onSaved", "chat.updateAgentSettings",
                new String[]{"{\"settings\":{\"chat_font\":\"large\"}}"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", answer);
        assertEquals("window.onSaved&&window.onSaved(\"{\\\"status\\\":0,\\\"result\\\":\\\"{}\\\"}\");",
                shadowOf(core).getLastEvaluatedJavascript());
        // Reading chat_font back through GlobalSettingsKtKt shows the value was stored under the
        // same key the page sent.
        assertEquals("large", GlobalSettingsKtKt.getString("chat_font", null));
    }

    /**
     * An audio context is created from a URL, and its volume is then set with only contextId
     * given. The player behind it ends up at 0.5 on both channels.
     */
    @Test
    public void aPageSettingItsAudioVolumeWithNoValuePlaysItAtHalfVolume() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://pan.site68.example/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's audio file, as the player would find it on the network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/a.mp3"), new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects the shadow of every player created from now on, so the test can
        // count them and read their volumes later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        WebView page = (WebView) find(root, WebView.class, null);
        android.webkit.WebView core = (android.webkit.WebView) find(page, android.webkit.WebView.class, null);
        page.getUCExtension().getClient().onJsCommand("onCreated", "audioContext.create",
                new String[]{"{\"inputType\":\"url\",\"inputData\":\"https://example.com/a.mp3\"}"});
        shadowOf(Looper.getMainLooper()).idle();
        // Same pattern as the session id above: up to twelve escape characters, then a
        // 36-character UUID taken as the context id.
        Matcher context = Pattern.compile("contextId\\W{1,12}([0-9a-f-]{36})").matcher(shadowOf(core).getLastEvaluatedJavascript());
        assertTrue(shadowOf(core).getLastEvaluatedJavascript(), context.find());
        page.getUCExtension().getClient().onJsCommand("onVolume", "audioContext.setVolume",
                new String[]{"{\"contextId\":\"" + context.group(1) + "\"}"});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(core).getLastEvaluatedJavascript(),
                shadowOf(core).getLastEvaluatedJavascript().startsWith("window.onVolume&&window.onVolume(\"{\\\"status\\\":0,"));
        // Exactly one player was made, so setVolume acted on the player made by create rather than
        // on a new one. Both channels must be exactly 0.5, since the tolerance is zero.
        assertEquals(1, players.size());
        assertEquals(0.5f, players.get(0).getLeftVolume(), 0f);
        assertEquals(0.5f, players.get(0).getRightVolume(), 0f);
    }

    /**
     * Serves a recommendation list and a cover image from a local HTTP server, with the CMS cover
     * switch on. It then waits for the recommended video's card, whose cover must match the
     * player's aspect ratio.
     */
    @Test
    public void theVideoFlowShowsARecommendedVideosCoverInThePlayersShape() throws Exception {
        // The flow's recommendations: a tall video whose cover is a 9:16 picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 180 by 320 is exactly 9:16, a ratio of 0.5625, while the video itself is 540 by 1280,
        // about 0.42. So the cover's shape, not the video's, is what gets cut.
        Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and host reads back the port actually bound, so
        // the JSON and the page command point at this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        String rec = "{\"articleData\":[{\"playInfo\":{\"umsId\":\"u2\",\"url\":\"" + host + "/v2.mp4\","
                + "\"videoWidth\":540,\"videoHeight\":1280,\"videoImage\":\"" + host + "/cover.png\"}}]}";
        // Each pair maps a path to fixed bytes. The handler sends 200 with the exact body length,
        // writes the bytes and closes the exchange, so clients see a complete response.
        for (Object[] answer : new Object[][]{{"/rec", rec.getBytes(StandardCharsets.UTF_8)}, {"/cover.png", png.toByteArray()}}) {
            server.createContext((String) answer[0], exchange -> {
                exchange.sendResponseHeaders(200, ((byte[]) answer[1]).length);
                exchange.getResponseBody().write((byte[]) answer[1]);
                exchange.close();
            });
        }
        server.start();
        // The CMS switches the covers on for the search flow.
        CommunityTest.setCms("cms_qk_vf_video_cover_enable", "1");
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.findViewById(android.R.id.content);
            find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText input = (EditText) find(root, EditText.class, null);
            input.setText("https://example.com/a");
            input.onEditorAction(EditorInfo.IME_ACTION_GO);
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = (WebView) find(root, WebView.class, null);
            // recUrl and videoUrl point at the local server, so the flow fetches its
            // recommendations from /rec above; v1.mp4 has no handler there.
            page.getUCExtension().getClient().onJsCommand("onOpened", "solvirex.openWindow", new String[]{
                    "{\"id\":\"v1\",\"hid\":\"h1\",\"from\":\"search\",\"recUrl\":\"" + host + "/rec\","
                    + "\"umsId\":\"u1\",\"videoUrl\":\"" + host + "/v1.mp4\"}"});

            // The next card, the recommended video's, shows its cover cut to the player's shape.
            QkSolviRexSingleCard next = null;
            ImageView cover = null;
            // Up to 100 passes of a 100 ms poll, about ten seconds. Each pass searches the first
            // card's siblings for the card whose umsId is "u2", the recommended video, and stops
            // once its cover has a drawable.
            for (int i = 0; i < 100 && (cover == null || cover.getDrawable() == null); i++) {
                ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
                shadowOf(Looper.getMainLooper()).idle();
                View first = find(root, QkSolviRexSingleCard.class, null);
                ViewGroup cards = first == null ? null : (ViewGroup) first.getParent();
                for (int c = 0; cards != null && c < cards.getChildCount(); c++) {
                    if (cards.getChildAt(c) instanceof QkSolviRexSingleCard
                            && "u2".equals(((QkSolviRexSingleCard) cards.getChildAt(c)).getArticle().playInfo.umsId)) {
                        next = (QkSolviRexSingleCard) cards.getChildAt(c);
                        // The cover layer lies under the card's player.
                        cover = (ImageView) find(next.getChildAt(1), ImageView.class, null);
                    }
                }
            }
            // If the loop ran out without finding the cover, next and cover are still null and the
            // test ends here with a NullPointerException.
            QkVFVideoPlayer player = next.getQkVFPlayer();
            Bitmap picture = ((BitmapDrawable) cover.getDrawable()).getBitmap();
            assertEquals(View.VISIBLE, cover.getVisibility());
            // The width stays at the source's 180 pixels. Matching the player's ratio within 0.02
            // therefore means the height was cut: for a player with a ratio of 0.75, the height
            // would be 240 pixels.
            assertEquals(180, picture.getWidth());
            assertEquals(player.getWidth() / (float) player.getHeight(), picture.getWidth() / (float) picture.getHeight(), 0.02f);
        } finally {
            // Clearing the CMS value and stopping the server with no delay happen whether the test
            // passed or not.
            CommunityTest.setCms("cms_qk_vf_video_cover_enable", "");
            server.stop(0);
        }
    }
}
