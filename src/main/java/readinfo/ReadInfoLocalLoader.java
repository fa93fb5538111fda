/*
 * Reads read info from a JSON asset bundled with the app and deserializes it into an SqReadInfo
 * through the TrackerService from ServiceLocator. The bookId is ignored, so every book gets the
 * same data.
 */
package readinfo;

import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;

import java.io.File;

import reader.bookinfo.BookLoader;

import app.service.api.TrackerService;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

public class ReadInfoLocalLoader implements BookLoader {

    @Override
    public Object loadBook(String bookId) {
        // With a "/" separator this path is "platform/reader/readinfo.json".
        String path = String.format("platform%sreader%sreadinfo.json",
                File.separator, File.separator);
        String readInfoJson = FileUtils.readAssetText(AppContextHolder.getContext(), path);
        return (SqReadInfo) ServiceLocator.get(TrackerService.class).getObject(readInfoJson, SqReadInfo.class);
    }
}
