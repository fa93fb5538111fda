/*
 * Feeds three JSON page reports to WebPageInfo.Parser. The test checks which res_info fields are
 * read, how the series start time falls back, when the res_info flag is set, that equality ignores
 * res_info, and what reset keeps.
 */
package com.alrivik.feature.webwindow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web page's info as the page reports it: res_info fields, the startTs fallback, and equality by URLs and title only. */
@RunWith(RobolectricTestRunner.class)
public class WebPageInfoTest {

    @Test
    public void parsesResInfoWithItsFallbacks() throws Exception {
        WebPageInfo page = WebPageInfo.Parser.parse(new JSONObject(
                "{\"origin_url\":\"https://a.example/v\",\"final_url\":\"https://m.a.example/v\",\"title\":\"Show\","
                        + "\"res_info\":{\"hid\":\"h1\",\"pos\":\"3\",\"resid\":\"r9\",\"startTs\":1700}}"));
        assertEquals("https://m.a.example/v", page.getFinalUrl());
        // A report with no iframe URL key gives an empty string, not null.
        assertEquals("", page.getIframeUrl());
        assertEquals("r9", page.getResId());
        // Without serieStartTs, the series start time falls back to startTs, here 1700.
        assertEquals(1700L, page.getSeriesStartTs());
        assertTrue(page.getHasResInfo());

        WebPageInfo series = WebPageInfo.Parser.parse(new JSONObject(
                "{\"res_info\":{\"hid\":\"h1\",\"serieStartTs\":42,\"startTs\":1700}}"));
        // When both keys are present, serieStartTs wins: 42, not 1700.
        assertEquals(42L, series.getSeriesStartTs());
        assertFalse(series.getHasResInfo()); // no pos

        WebPageInfo plain = WebPageInfo.Parser.parse(new JSONObject(
                "{\"origin_url\":\"https://a.example/v\",\"final_url\":\"https://m.a.example/v\",\"title\":\"Show\"}"));
        // With no res_info object at all, the start time is -1.
        assertEquals(-1L, plain.getSeriesStartTs());
        assertFalse(plain.getHasResInfo());
        // page carries res_info and plain does not, yet they are equal and hash alike. Either can
        // therefore stand in for the other as a map or set key.
        assertEquals(page, plain);
        assertEquals(page.hashCode(), plain.hashCode());

        // reset brings page back to plain's state: flag false and start -1. The title survives.
        page.reset();
        assertFalse(page.getHasResInfo());
        assertEquals(-1L, page.getSeriesStartTs());
        assertEquals("Show", page.getTitle());
    }
}
