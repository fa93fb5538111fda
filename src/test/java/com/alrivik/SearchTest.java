package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import com.alrivik.feature.searchpage.aitranslate.QkEvoSearchAiTranslateView;
import com.alrivik.feature.searchpage.associate.AssociateItemView;
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchpage.title.SearchPageTitleBar;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.bririlin.browser.R;
import com.norveza.platform.search.result.data.SearchBook;
import com.norveza.platform.search.template.result.SearchResultItemView;

/**
 * The search: a query typed on the search page (opened from the home search bar) that is not an
 * address goes to the selected engine's results address in a search result window, whose address
 * bar shows the query; back returns home, and the search page opened again lists the query in its
 * input history and suggests it for its start, and a tap on the suggestion searches it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aTypedQueryLoadsTheEngineResultsAndIsKeptInTheHistory() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        String hint = activity.getString(R.string.search_address_bar_hint_text);

        find(root, TextView.class, hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("weather today");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(find(root, SearchPageWindow.class, null));
        View results = find(root, BaseSearchWebWindow.class, null);
        assertNotNull(results);
        WebView page = (WebView) findShown(results, WebView.class, null);
        assertEquals(SearchEngineManager.INSTANCE.getSearchUrl("weather+today"), shadowOf(page).getLastLoadedUrl());
        assertNotNull(findShown(results, TextView.class, "weather today"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(root, BaseSearchWebWindow.class, null));

        find(root, TextView.class, hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View searchPage = find(root, SearchPageWindow.class, null);
        assertNotNull(findShown(searchPage, TextView.class, "weather today"));

        // Typing its start again offers it among the suggestions (the input history's; the
        // suggestion server can't be reached), and a tap on it searches it again.
        ((EditText) find(searchPage, EditText.class, null)).setText("weath");
        View suggestion = AiChatTest.waitForShown(find(searchPage, SearchAssociateWrapperView.class), "weather today");
        assertNotNull(suggestion);
        assertTrue(find(searchPage, AssociateItemView.class).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        results = find(root, BaseSearchWebWindow.class, null);
        page = (WebView) findShown(results, WebView.class, null);
        assertEquals(SearchEngineManager.INSTANCE.getSearchUrl("weather+today"), shadowOf(page).getLastLoadedUrl());
    }

    /** A tap on a history tag that jitters a pixel down on the way still searches its query. */
    @Test
    public void aTapOnAHistoryTagThatJittersAPixelStillSearchesIt() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        String hint = activity.getString(R.string.search_address_bar_hint_text);
        find(root, TextView.class, hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("weather today");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        find(root, TextView.class, hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tag = findShown(find(root, SearchPageWindow.class, null), TextView.class, "weather today");

        int[] at = new int[2];
        tag.getLocationInWindow(at);
        float x = at[0] + tag.getWidth() / 2f;
        float y = at[1] + tag.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y + 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(find(root, SearchPageWindow.class, null));
        WebView page = (WebView) findShown(find(root, BaseSearchWebWindow.class, null), WebView.class, null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(SearchEngineManager.INSTANCE.getSearchUrl("weather+today")));
    }

    /**
     * The search page opened from a translation page shows the translate panel; left with its
     * back button and opened again while the panel still fades out, it shows the panel again.
     */
    @Test
    public void aTranslatePageReopenedWhileItsPanelFadesOutShowsThePanel() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://fanyi.example/t?modality=translate&u_supplement=1");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        TextView address = ((AddressToolbar) findShown(root, AddressToolbar.class, null)).getUrlContainer();
        address.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = findShown(root, QkEvoSearchAiTranslateView.class, null);
        assertNotNull(panel);

        // The page is left by its title bar's back button, which fades the panel out (250 ms);
        // the address is tapped again in the fade's first frames.
        ((ViewGroup) find(root, SearchPageTitleBar.class)).getChildAt(0).performClick();
        while (panel.getAlpha() == 1f) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        address.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1f, panel.getAlpha(), 0f);
        assertTrue(panel.isShown());
    }

    /**
     * A book row of an author result, reused for a book without a description or bottom line,
     * shows neither line of the book it showed before.
     */
    @Test
    public void aReusedAuthorBookRowKeepsNoTextOfTheBookBefore() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchResultItemView row = new SearchResultItemView(activity);
        SearchBook.SearchResultBook first = new SearchBook.SearchResultBook();
        first.setDisplayBookName("Quokka Days");
        first.setDesc("Asunnyweekonanisland");
        first.setBottomText("Ann");
        row.bindBook(first, 1000);
        assertNotNull(find(row, TextView.class, "Asunnyweekonanisland"));

        SearchBook.SearchResultBook second = new SearchBook.SearchResultBook();
        second.setDisplayBookName("Wombat Nights");
        row.bindBook(second, 1000);
        assertNotNull(find(row, TextView.class, "Wombat Nights"));
        assertNull(find(row, TextView.class, "Asunnyweekonanisland"));
        assertNull(find(row, TextView.class, "Ann"));
    }

    @Test
    public void theCloudSuggestionsOfATypedStartComeFromTheSuggestionServer() throws Exception {
        // The suggestion address is a setting the fetcher reads; it points at a server of the test.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> asked = new AtomicReference<>();
        server.createContext("/sug", exchange -> {
            asked.set(exchange.getRequestURI().getQuery());
            byte[] body = "{\"data\":{\"value\":[{\"type\":\"text\",\"word\":\"quokka facts\"}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("5C350B4321A9F125", 0).edit()
                    .putString("ai_sug_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/sug?q=%s").commit();
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.findViewById(android.R.id.content);
            find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View searchPage = find(root, SearchPageWindow.class, null);
            ((EditText) find(searchPage, EditText.class, null)).setText("quo");

            assertNotNull(AiChatTest.waitForShown(find(searchPage, SearchAssociateWrapperView.class), "quokka facts"));
            assertTrue(asked.get().startsWith("q=quo"));
        } finally {
            server.stop(0);
        }
    }
}
