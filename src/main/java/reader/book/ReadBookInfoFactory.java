/*
 * Turns a ReadBookRequest into the ReadBookInfo the reader consumes, choosing a branch by the
 * request's source value: 3 opens a local txt, umd or epub file, 4 and 5 build single-chapter
 * books, 2 builds an online novel or epub, and any other value gives null. Each branch that builds
 * a book first creates the pay-info object, because ReadBookInfo takes it in its constructor and
 * fillProgress later branches on its class. It then calls DalmeRiaDataPreLoader.initReadResource
 * and fillProgress, and when it returns a book it ends with fillChapterList. fillProgress writes
 * cid, indexes and name back into the request, so fillChapterList must read them from the request
 * after it.
 */
package reader.book;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.EpubPayInfo;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.ReaderChapterInfo;
import com.norveza.novel.platform.reader.NovelScInfoParser;
import com.norveza.novel.platform.reader.preloader.DalmeRiaDataPreLoader;

import java.util.concurrent.ConcurrentHashMap;

import app.reader.webnovel.WebNovelDataParser;
import novel.ContentBlock;
import novel.ContentResult;
import novel.NovelDetail;
import novel.NovelSummary;
import novel.TextPair;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据请求转化为阅读器中实现的ReadBookInfo，ChapterInfo、PayInfo的工厂类
 */
public class ReadBookInfoFactory {

    /**
     * 将指定数据转化为阅读器真实内部接收的参数对象
     *
     * @param request 请求
     * @return 阅读器请求
     */
    public static ReadBookInfo buildReadBookInfo(ReadBookRequest request) {
        // A null request gives null rather than an exception; callers must also expect null for
        // unsupported files, source codes that are not opened and unknown sources.
        if (request == null) {
            return null;
        }
        int source = request.getSource();
        if (3 == source) {
            //书架打开本地书籍
            PayInfo payInfo = new PayInfo();
            // The plain PayInfo matches neither NovelPayInfo nor EpubPayInfo in fillProgress, so
            // local files use its generic chapter handling.
            ReadBookInfo readBookInfo = new ReadBookInfo(payInfo);
            //初始化ReadBookInfo时，需要调用它
            DalmeRiaDataPreLoader.initReadResource(readBookInfo);

            BookProgressData bookProgressData = new BookProgressData();
            readBookInfo.setBookProgressData(bookProgressData);
            readBookInfo.setSource(request.getSource());
            // fillProgress overwrites the book name with the request's name, so the suffix checks
            // below must run after it to supply a file-name fallback when that name is empty.
            fillProgress(request, readBookInfo, bookProgressData);
            ChapterInfo chapterInfo = new ChapterInfo();
            // For local files bookId carries the file path; a null id would throw at trim().
            String bookPath = request.getBookId();
            String bookName = request.getBookName();
            String coverUrl = request.getImageUrl();
            boolean supported = false;
            //进行本地书籍支持格式的判断
            if (bookPath.trim().toLowerCase().endsWith(".txt")) {
                readBookInfo.setBookName(
                        TextUtils.isEmpty(bookName) ? getFileNameWithoutSuffix(bookPath, ".txt") : bookName);
                readBookInfo.setSubType(4);
                supported = true;
            } else if (bookPath.trim().toLowerCase().endsWith(".umd")) {
                readBookInfo.setBookName(
                        TextUtils.isEmpty(bookName) ? getFileNameWithoutSuffix(bookPath, ".umd") : bookName);
                readBookInfo.setSubType(6);
                supported = true;
            } else if (bookPath.trim().toLowerCase().endsWith(".epub")) {
                readBookInfo.setBookName(
                        TextUtils.isEmpty(bookName) ? getFileNameWithoutSuffix(bookPath, ".epub") : bookName);
                readBookInfo.setSubType(5);
                supported = true;
            }
            // Type 3, file path and cover are set only for a recognised suffix.
            if (supported) {
                readBookInfo.setType(3);
                readBookInfo.setFilePath(bookPath);
                readBookInfo.setImageUrl(coverUrl);
            }
            if (supported) {
                // Local files always start at chapter index 0; with type 3, fillChapterList
                // registers only the index-keyed chapter map.
                fillChapterList(request.getCid(), request.getCatalogIndex(), 0, readBookInfo, chapterInfo);
                return readBookInfo;
            }
            // For an unsupported suffix the partly built info is dropped.
            return null;
        } else if (4 == source) {
            PayInfo payInfo = new PayInfo();
            ReadBookInfo readBookInfo = new ReadBookInfo(payInfo);

            //初始化ReadBookInfo时，需要调用它
            DalmeRiaDataPreLoader.initReadResource(readBookInfo);

            BookProgressData bookProgressData = new BookProgressData();
            // These defaults do not last: fillProgress below replaces cid and index from the
            // request's cid.
            bookProgressData.setCid("0");
            bookProgressData.setChapterIndex(0);
            readBookInfo.setBookProgressData(bookProgressData);

            fillProgress(request, readBookInfo, bookProgressData);
            readBookInfo.setType(4);
            readBookInfo.setBookFormat(1);
            readBookInfo.setSource(request.getSource());
            readBookInfo.setSubType(7);
            readBookInfo.setTopClass("9990");

            AuthorChapterInfo chapterInfo = new AuthorChapterInfo();
            // Type 4 sends fillChapterList to its branch that also resets the catalog index to
            // chapterIndex + 1.
            fillChapterList(request.getCid(), request.getCatalogIndex(), request.getChapterIndex(), readBookInfo,
                    chapterInfo);
            FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
            //取消封面的显示
            featureInfo.setCoverOpen(false);
            // Both source ids take the book id; the doc id passes through unchanged.
            readBookInfo.setSourceId(request.getBookId());
            readBookInfo.setBookSourceId(request.getBookId());
            readBookInfo.setDocId(request.getDocId());
            return readBookInfo;
        } else if (2 == source) {
            //书架打开在线书籍
            String sourceCode = request.getSourceCode();
            // Books with source code "666" or "777" are not opened through this factory and give
            // null.
            boolean isScBook = "666".equals(sourceCode) || TextUtils.equals(sourceCode, "777");
            if (isScBook) {
                return null;
            }
            //协议传递下来的
            String bookFormat = String.valueOf(request.getBookFormat());
            boolean isEpub = !isScBook && TextUtils.equals("2", bookFormat);
            PayInfo payInfo;
            // Format "2" selects EpubPayInfo and anything else NovelPayInfo; fillProgress picks
            // its cid handling by this class.
            if (isEpub) {
                payInfo = new EpubPayInfo();
            } else {
                payInfo = new NovelPayInfo();
            }
            ReadBookInfo readBookInfo = new ReadBookInfo(payInfo);

            //初始化ReadBookInfo时，需要调用它，内部完成一些必要的依赖对象创建
            DalmeRiaDataPreLoader.initReadResource(readBookInfo);

            // Type 1 for epub, 2 otherwise; type 2 later makes fillChapterList also build the
            // cid-keyed chapter map.
            readBookInfo.setType(isEpub ? 1 : 2);
            readBookInfo.setSource(request.getSource());
            if (!isEpub) {
                readBookInfo.setBookFormat(1);
            }
            // A numeric format overwrites the default; null or non-numeric text throws and leaves
            // the format as it was, 1 for novels.
            try {
                readBookInfo.setBookFormat(Integer.parseInt(request.getBookFormat()));
            } catch (Exception e) {
                // 格式不是数字时保留默认格式
            }
            //子类型：根据书籍来源码与格式直接指定
            String code = request.getSourceCode();
            String format = request.getBookFormat(); //协议传递下来的
            // "667" gives sub type 1 and "503" gives 2 unless the format is "2"; format "2" then
            // forces 3 whatever the code, so "667" with format "2" ends as 3.
            if (TextUtils.equals(code, "667")) {
                readBookInfo.setSubType(1);
            } else if (TextUtils.equals(code, "503") && !(TextUtils
                    .equals("2", format))) {
                readBookInfo.setSubType(2);
            }

            if (TextUtils.equals("2", format)) {
                readBookInfo.setSubType(3);
            }

            BookProgressData bookProgressData = new BookProgressData();
            readBookInfo.setBookProgressData(bookProgressData);

            //填充进度数据，阅读器会根据该数据定位到要打开的段落
            fillProgress(request, readBookInfo, bookProgressData);

            // In this branch the source is 2, so online books are always marked not old and
            // preloaded, after fillProgress has filled the progress data.
            if (2 == request.getSource()) {
                readBookInfo.setOld(false);
                //在线书籍预加载
                DalmeRiaDataPreLoader.preload(readBookInfo);
            }
            ChapterInfo chapterInfo;
            // The chapter class follows the pay info: ReaderChapterInfo for epub,
            // AuthorChapterInfo for novels.
            if (isEpub) {
                chapterInfo = new ReaderChapterInfo();
            } else {
                chapterInfo = new AuthorChapterInfo();
            }
            fillChapterList(request.getCid(), request.getCatalogIndex(), request.getChapterIndex(), readBookInfo,
                    chapterInfo);
            return readBookInfo;
        } else if (5 == source) {
            PayInfo payInfo = new PayInfo();
            ReadBookInfo readBookInfo = new ReadBookInfo(payInfo);

            // Source 5 needs non-null extraParams, or get() throws; missing keys just give null
            // values, which are still stored as extra info.
            Map<String, String> params = request.getExtraParams();
            String contentData = params.get("webNovelDataInfo");
            String readerId = params.get("webDalmeRiaId");
            String directOpen = params.get("sc_direct_open");

            // 自定义扩展数据参数
            readBookInfo.addExtraInfo("webNovelDataInfo", contentData);
            readBookInfo.addExtraInfo("webDalmeRiaId", readerId);
            readBookInfo.addExtraInfo("sc_direct_open", directOpen);

            String pageHomeUrl = null;
            String chapterId = null;
            String chapterName = null;
            String contentUrl = null;
            String coverImageUrl = null;
            String bookStatus = null;
            String serializedStatus = null;
            List<String> tags = null;
            // Without content JSON, every chapter field below stays null and the book carries only
            // request data.
            if (!TextUtils.isEmpty(contentData)) {
                try {
                    JSONObject jSONObject = new JSONObject(contentData);
                    ContentResult result = WebNovelDataParser.parseContent(jSONObject);
                    // fillNovelInfo runs before the web novel id is read, so any id it sets can be
                    // split into author and name below.
                    NovelScInfoParser.fillNovelInfo(readBookInfo, result);

                    TextPair id = result.getHeader();
                    NovelSummary summary = result.getSummary();
                    NovelDetail detail = result.getNovelDetail();
                    ContentBlock block = result.getBlocks();

                    // webNovelId 形如 "作者/书名"
                    if (!TextUtils.isEmpty(readBookInfo.getWebNovelId())) {
                        // Exactly one slash is needed: "Ann/Sea" gives author "Ann" and name
                        // "Sea", while "a/b/c" or no slash leaves both untouched. The name is also
                        // copied into the request because fillProgress later overwrites the info's
                        // name with the request's.
                        String[] strings = readBookInfo.getWebNovelId().split("/");
                        if (strings != null && strings.length == 2) {
                            String mAuthorName = strings[0];
                            String fromBookName = strings[1];
                            readBookInfo.setAuthor(mAuthorName);
                            readBookInfo.setBookName(fromBookName);
                            request.setBookName(fromBookName);
                        }
                    }

                    // The header title fills a name that is still empty, again mirrored into the
                    // request for the same reason.
                    if (TextUtils.isEmpty(readBookInfo.getBookName()) && id != null) {
                        readBookInfo.setBookName(id.getTitle());
                        request.setBookName(id.getTitle());
                    }
                    if (TextUtils.isEmpty(readBookInfo.getAuthor()) && id != null) {
                        // The author falls back to the header's url value when it is still empty.
                        readBookInfo.setAuthor(id.getUrl());
                    }

                    readBookInfo.setImageUrl(request.getImageUrl());
                    // The category url becomes empty text, not null, when the detail is missing.
                    readBookInfo.setCategoryUrl(detail != null ? detail.getSummary() : "");

                    if (summary != null) {
                        chapterId = summary.getAuthor();
                        // 章节变化时从头开始阅读
                        if (!TextUtils.equals(request.getCid(), chapterId)) {
                            request.setOffset(0);
                        }
                        request.setCid(chapterId);

                        bookStatus = summary.getStatus();
                        serializedStatus = summary.getIntro();
                        coverImageUrl = summary.getCoverUrl();
                        chapterName = summary.getId();
                    }
                    if (block != null) {
                        contentUrl = block.getId();
                        pageHomeUrl = block.getTitle();
                        tags = block.getItems();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is rethrown unchecked, so the build fails instead of
                    // returning a partial book.
                    throw new RuntimeException(e);
                }
            }

            //初始化ReadBookInfo时，需要调用它，内部完成一些必要的依赖对象创建
            DalmeRiaDataPreLoader.initReadResource(readBookInfo);

            BookProgressData bookProgressData = new BookProgressData();
            readBookInfo.setBookProgressData(bookProgressData);
            fillProgress(request, readBookInfo, bookProgressData);

            // The page home url stays null when no content block was parsed.
            readBookInfo.setPageHomeUrl(pageHomeUrl);

            readBookInfo.setType(5);
            readBookInfo.setBookFormat(1);
            readBookInfo.setSource(request.getSource());
            readBookInfo.setSubType(8);
            readBookInfo.setTopClass("9991");

            // The chapter is filled from the parsed fields; fillChapterList then overwrites its
            // cid and index from the request, whose cid now holds the parsed chapter id, or "null"
            // when it is empty.
            AuthorChapterInfo chapterInfo = new AuthorChapterInfo();
            chapterInfo.setCid(chapterId);
            chapterInfo.setChapterName(chapterName);
            chapterInfo.setContentLocalPath(contentUrl);
            chapterInfo.setChapterId(chapterId);
            chapterInfo.setCoverUrl(coverImageUrl);
            if (tags != null && !tags.isEmpty()) {
                chapterInfo.setTags(tags);
            }
            // The next-chapter url is set only when it differs from the previous-chapter value,
            // while the previous one is always set, possibly to null.
            if (!TextUtils.equals(bookStatus, serializedStatus)) {
                chapterInfo.setNextChapterUrl(bookStatus);
            }
            chapterInfo.setPreChapterUrl(serializedStatus);

            // Index 0 and type 5 make fillChapterList also build the SDK page map for this single
            // chapter.
            fillChapterList(request.getCid(), request.getCatalogIndex(), 0, readBookInfo, chapterInfo);

            FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
            //取消封面
            featureInfo.setCoverOpen(false);
            //显示阅读统计
            featureInfo.setReadOpen(true);

            featureInfo.setHide(false);

            // As for source 4, both source ids take the book id.
            readBookInfo.setSourceId(request.getBookId());
            readBookInfo.setBookSourceId(request.getBookId());
            return readBookInfo;
        }
        return null;
    }

    /**
     * 解析请求，得到当前章节、当前章节内的偏移
     *
     * @param request          请求参数
     * @param readBookInfo     阅读器阅读对象
     * @param bookProgressData 阅读进度数据
     */
    private static void fillProgress(ReadBookRequest request,
            @NonNull ReadBookInfo readBookInfo, @NonNull BookProgressData bookProgressData) {
        // Identity fields are copied from the request every time, so the name set here is whatever
        // the request holds at this point.
        readBookInfo.setBookId(request.getBookId());
        readBookInfo.setBookName(request.getBookName());
        readBookInfo.setUserId(request.getUserId());
        // Stat params are merged only when present and non-empty.
        if (request.getStatParams() != null && !request.getStatParams().isEmpty()) {
            readBookInfo.getNovelStatInfo().putParams(request.getStatParams());
        }
        //设置offset,阅读器会根据该值定位到章节内指定的位置
        bookProgressData.setOffset(request.getOffset());
        //设置offsetType,与offset对应
        bookProgressData.setOffsetType(request.getOffsetType());
        //last progress
        bookProgressData.setLastProgress(String.valueOf(0.0F));

        PayInfo payInfo = readBookInfo.getPayInfo();

        //epub兼容
        boolean isChapter = false;
        // An epub with a negative offset also positions by the request's catalog index.
        if (payInfo instanceof EpubPayInfo) {
            isChapter = true;
            if (bookProgressData.getOffset() < 0) {
                bookProgressData.setOffsetCatalogIndex(request.getCatalogIndex());
            }
        }

        // For sources other than 4 and 5, an empty or "0" cid is rewritten in the request: "" when
        // chapterIndex > 0, so the reader jumps by index, and the text "null" otherwise; for
        // example cid "0" with index 3 becomes "".
        if (request.getSource() != 4 && request.getSource() != 5
                && (TextUtils.isEmpty(request.getCid()) || TextUtils.equals(request.getCid(), "0"))) {
            if (request.getChapterIndex() > 0) {
                // 章节id为空时根据章节索引跳转
                request.setCid("");
            } else {
                request.setCid("null");
            }
        }

        if (payInfo instanceof NovelPayInfo) {
            // A novel without chapters gets -1 in the progress data and in the request, so
            // fillChapterList later receives cid "-1" and both indexes -1.
            if (request.isHasNoChapter()) { //没有章节
                bookProgressData.setCid("-1");
                bookProgressData.setChapterIndex(-1);
                request.setCid("-1");
                request.setCatalogIndex(-1);
                request.setChapterIndex(-1);
            } else {
                bookProgressData.setCid(request.getCid());
                //设置章节索引，更新数据库中章节信息时，需要该值
                bookProgressData.setChapterIndex(request.getChapterIndex());
            }
        } else if (isChapter) { //epub 书籍
            // Epub progress carries no cid; the cid text is read as the chapter index instead, so
            // "12" gives 12, and anything empty, "null" or not numeric gives -1.
            bookProgressData.setCid(null);
            if (request.isHasNoChapter()
                    || TextUtils.isEmpty(request.getCid())
                    || TextUtils.equals(request.getCid(), "null")) {
                bookProgressData.setChapterIndex(-1);
                request.setCatalogIndex(-1);
                request.setChapterIndex(-1);
            } else {
                try {
                    bookProgressData.setChapterIndex(Integer.parseInt(request.getCid()));
                } catch (Exception e) {
                    bookProgressData.setChapterIndex(-1);
                }
            }
        } else if (request.getSource() == 4) {
            String cId = request.getCid();
            if (TextUtils.isEmpty(request.getCid()) || TextUtils.equals(request.getCid(), "null")) {
                cId = "0";
                bookProgressData.setCid(cId);
                bookProgressData.setChapterIndex(Math.max(request.getChapterIndex(), 0));
            } else {
                bookProgressData.setCid(cId);
                try {
                    bookProgressData.setChapterIndex(Integer.parseInt(request.getCid()));
                } catch (Exception e) {
                    bookProgressData.setChapterIndex(0);
                }
            }
        } else if (request.getSource() == 5) {
            // Source 5 takes cid and index as given, with no parsing or clamping.
            String cid = request.getCid();
            int index = request.getChapterIndex();
            bookProgressData.setCid(cid);
            bookProgressData.setChapterIndex(index);
        } else { //其他书籍标准处理
            // Local files and other plain books carry no cid: the index is parsed from the cid, or
            // taken from the request clamped to 0; cid "0" with index 5 was rewritten to "" above
            // and gives 5, and a non-numeric cid gives 0.
            bookProgressData.setCid(null);
            if (TextUtils.isEmpty(request.getCid()) || TextUtils.equals(request.getCid(), "null")) {
                bookProgressData.setChapterIndex(Math.max(request.getChapterIndex(), 0));
            } else {
                try {
                    bookProgressData.setChapterIndex(Integer.parseInt(request.getCid()));
                } catch (Exception e) {
                    bookProgressData.setChapterIndex(0);
                }
            }
        }
    }

    /**
     * 设置章节列表数据
     *
     * @param cid           cid
     * @param catalogIndex  目录索引
     * @param chapterIndex  章节索引
     * @param readBookInfo  阅读器阅读对象
     * @param readerChapter 章节信息
     */
    private static void fillChapterList(String cid, int catalogIndex, int chapterIndex,
            @NonNull ReadBookInfo readBookInfo, @NonNull ChapterInfo readerChapter) {

        //填充当前章节数据
        if (TextUtils.isEmpty(cid)) {
            // A null or empty cid is stored as the text "null", the same marker fillProgress
            // writes.
            cid = "null";
        }
        readerChapter.setCid(cid);
        readerChapter.setCatalogIndex(catalogIndex);
        if (catalogIndex >= 0) {
            readerChapter.setChapterIndex(catalogIndex);
        }
        readerChapter.setChapterIndex(chapterIndex);
        // currentIndex reads back the chapterIndex argument set just above, and it keys every map
        // built below.
        int currentIndex = readerChapter.getChapterIndex();
        //设置当前章索引
        readBookInfo.setCurrentChapterIndex(currentIndex);

        int readBookInfoType = readBookInfo.getType();
        // Type 2 gets both a cid-keyed and an index-keyed map, each holding only this chapter.
        if (readBookInfoType == 2) {
            ConcurrentHashMap<String, ChapterInfo> idMaps = new ConcurrentHashMap<>(4);
            idMaps.put(cid, readerChapter);
            readBookInfo.setChapterListWidthId(idMaps);

            //设置章节数据，SDK内部在进行排序、分页处理时会用到该数据
            ConcurrentHashMap<Integer, ChapterInfo> chapters = new ConcurrentHashMap<>(4);
            chapters.put(currentIndex, readerChapter);
            readBookInfo.setChapterList(chapters);
        } else if (readBookInfoType == 4) {
            ConcurrentHashMap<String, ChapterInfo> idMaps = new ConcurrentHashMap<>(4);
            // 目录索引从 1 开始
            readerChapter.setCatalogIndex(chapterIndex + 1);
            idMaps.put(cid, readerChapter);
            readBookInfo.setChapterListWidthId(idMaps);

            //设置章节数据，SDK内部在进行排序、分页处理时会用到该数据
            ConcurrentHashMap<Integer, ChapterInfo> chapters = new ConcurrentHashMap<>(4);
            chapters.put(currentIndex, readerChapter);
            readBookInfo.setChapterList(chapters);
        } else if (readBookInfoType == 5) {
            // Type 5 also gets a one-entry ReadPageInfo map with the chapter's name, index and url
            // under the same key.
            ConcurrentHashMap<String, ChapterInfo> idMaps = new ConcurrentHashMap<>(3);
            idMaps.put(cid, readerChapter);
            readBookInfo.setChapterListWidthId(idMaps);

            ConcurrentHashMap<Integer, ChapterInfo> chapters = new ConcurrentHashMap<>(3);
            chapters.put(currentIndex, readerChapter);
            readBookInfo.setChapterList(chapters);

            //SDK章节对象
            ConcurrentHashMap<Integer, ReadPageInfo> sdkChapter = new ConcurrentHashMap<>(1);
            ReadPageInfo item = new ReadPageInfo();
            item.setChapterName(readerChapter.getChapterName());
            item.setChapterIndex(readerChapter.getChapterIndex());
            item.setChapterUrl(readerChapter.getChapterUrl());
            sdkChapter.put(currentIndex, item);
            readBookInfo.setSdkChapterList(sdkChapter);
        } else {
            //普通章节处理
            ConcurrentHashMap<Integer, ChapterInfo> chapters = new ConcurrentHashMap<>(4);
            chapters.put(currentIndex, readerChapter);
            readBookInfo.setChapterList(chapters);
        }
    }

    /**
     * 解析文件名
     *
     * @param input  要处理的文件
     * @param suffix 要去除的后缀名,如".txt"
     * @return 不含路径和后缀的文件名
     */
    public static String getFileNameWithoutSuffix(String input, String suffix) {
        // Takes the text after the last '/', or the whole string when there is none, and with a
        // suffix drops that many trailing characters without checking that they match; "/a/b.epub"
        // with ".epub" gives "b". A null input throws.
        if (TextUtils.isEmpty(suffix)) {
            return input.substring(input.lastIndexOf("/") + 1, input.length());
        } else {
            return input.substring(input.lastIndexOf("/") + 1, input.length() - suffix.length());
        }
    }

}
