/*
 * Supplies chapter content, chapter info and the catalog to a reader controller, and starts loads
 * that report back through a ChapterLoadResult.
 */
package midalia;

import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;

import java.util.List;
import java.util.Map;

import loader.ChapterLoader;

public interface ChapterDataSource<T> {

    /**
     * 获取章节信息
     * @return 章节序号到章节信息的映射
     */
    Map<Integer, ReadPageInfo> getChapterMap();

    /**
     * 清除章节数据
     */
    void clear();

    /**
     * Looks up info for one chapter by index; the controller falls back to this when its base
     * cache has nothing.
     */
    ReadPageInfo getChapterInfo(int chapterIndex);

    /**
     * 开始该章节数据加载
     */
    void loadChapterData(ReadController markInfo, ChapterLoader.ChapterLoadResult loadResult);

    /**
     * 根据 ReadController 获取章节内容数据
     * @return 章节内容数据
     */
    T getChapterData(ReadController readController);


    /**
     * Returning true makes the controller report the chapter as cached, whatever its own cache
     * holds.
     */
    boolean isChapterReady(int chapterIndex);

    /**
     * The controller treats a null return as an empty list.
     */
    List<CatalogInfo> getCatalogList();
}
