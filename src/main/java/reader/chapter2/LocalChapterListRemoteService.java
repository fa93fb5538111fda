/*
 * Serves the chapter list from the bundled asset platform/reader/chapterlist.json instead of the
 * network. The asset is parsed by the inherited parseBookData with the given book id, type and
 * catalog info. Empty asset text and a JSON syntax error both return null instead of throwing.
 */
package reader.chapter2;

import android.text.TextUtils;

import appcontext.AppContextHolder;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SqBookData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.service.SqBookChapterRemoteService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalChapterListRemoteService extends SqBookChapterRemoteService {

    @Override
    public SqBookData requestChapterList(
            String bookId, String bookType, String catalogInfo, int retryStep) {
        String jsonString = FileUtils.readAssetText(AppContextHolder.getContext(),
                "platform" + File.separator + "reader" + File.separator + "chapterlist.json");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            try {
                // parseBookData receives the file's whole top-level object.
                return this.parseBookData(bookId, bookType, catalogInfo, new JSONObject(jsonString));
            } catch (JSONException exception) {
                return null;
            }
        }
    }
}
