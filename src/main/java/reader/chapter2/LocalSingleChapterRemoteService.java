/*
 * Overrides the network fetch of SingleChapterRemoteService with the asset
 * platform/reader/chaptersoon.json, mapped to SingleChapterData through TrackerService.getObject.
 * As a result, getChapterByOrder and getChapterById return that asset's data whatever ids are
 * passed.
 */
package reader.chapter2;

import appcontext.AppContextHolder;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;

import java.io.File;

public class LocalSingleChapterRemoteService extends SingleChapterRemoteService {
    @Override
    protected SingleChapterData requestSingleChapter(String bookId, String catalogInfo, String queryInfo, int retryStep) {
        String jsonString = FileUtils.readAssetText(AppContextHolder.getContext(),
                "platform" + File.separator + "reader" + File.separator + "chaptersoon.json");
        return ServiceLocator.get(TrackerService.class).getObject(jsonString, SingleChapterData.class);
    }
}
