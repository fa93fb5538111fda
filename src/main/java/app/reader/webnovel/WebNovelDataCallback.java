/*
 * Receives a WebNovelDataResponse, the type that WebNovelDataParser.parseResponse builds from a
 * JSON root.
 */
package app.reader.webnovel;

import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;

public interface WebNovelDataCallback {
    void onResult(WebNovelDataResponse dataResponse);
}
