/*
 * Fetches one chapter's content over the network and returns a PageInfo whose page count carries a
 * status code. requestChapterContent returns null for an empty chapterId and a PageInfo with 20304
 * when there is no connection. An id ending in ".xml" is fetched through requestContentStream and
 * read with a SAX parser and ChapterContentXmlHandler; the result is 200 with the first paragraph
 * as title, or 10005. Any other id goes to ChapterContentJsonParser.
 */
package reader.chapter2;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.api.ChapterContentRequest;
import appcontext.AppContextHolder;
import app.home.model.PageInfo;
import locator.ServiceLocator;
import com.bririlin.browser.R;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.NetworkUtil;
import util.network.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ChapterContentRemoteService {
    /**
     * Builds a ChapterContentRequest for chapterId with retry enabled and a token required, runs
     * it, and wraps the raw response bytes in a stream. Returns null when the response has no
     * bytes.
     */
    private InputStream requestContentStream(String bookSourceId, String bookSourceType, String bookId, String chapterId, boolean isLogin) {
        int timeout = NetworkUtils.timeout;
        HttpRequest2<ChapterContentRequest> request = new ChapterContentRequest(chapterId);
        request.setRetryEnabled(true);
        request.setTokenRequired(true);

        byte[] originBytes = request.execute(Object.class).getOriginBytes();
        if (originBytes != null) {
            return new ByteArrayInputStream(originBytes);
        }
        return null;
    }

    @WorkerThread
    public PageInfo requestChapterContent(String bookSourceId, String bookSourceType, String bookId, String chapterId, boolean isLogin) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        } else {
            boolean isConnected = NetworkUtil.isConnected();
            int errorStatus;
            InputStream xmlContent;
            ChapterContentXmlHandler xmlHandler;
            PageInfo pageInfo;
            if (!isConnected) {
                pageInfo = new PageInfo();
                pageInfo.setPageCount(20304);
                AppContextHolder.getContext().getString(R.string.get_content_fail);
                ServiceLocator.get(LogApi.class).i("BookChapterContentRemoteService", "start requestChapterContent no network ");
                return pageInfo;
            } else {
                if (!TextUtils.isEmpty(chapterId) && chapterId.endsWith(".xml")) {
                    xmlContent = this.requestContentStream(bookSourceId, bookSourceType, bookId, chapterId, isLogin);
                    xmlHandler = new ChapterContentXmlHandler();
                    pageInfo = new PageInfo();

                    try {
                        XMLReader reader  = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                        // chapter content needs no external entities
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        // The handler must be set before parse, because it collects the
                        // ChapterContent text that buildContentList reads afterwards.
                        reader.setContentHandler(xmlHandler);
                        reader.parse(new InputSource(xmlContent));
                        // Only the first entry becomes the title. An empty list, like any of the
                        // three caught exceptions, ends in 10005 below.
                        Object result = xmlHandler.buildContentList();
                        List contentList = (List)result;
                        if (!contentList.isEmpty()) {
                            pageInfo.setPageTitle((String)contentList.get(0));
                            pageInfo.setPageCount(200);
                            AppContextHolder.getContext().getString(R.string.get_content_success);
                            return pageInfo;
                        }
                    } catch (ParserConfigurationException exception) {
                    } catch (SAXException exception) {
                    } catch (IOException exception) {
                    }

                    // parsing failed or produced no content
                    errorStatus = 10005;
                    pageInfo.setPageCount(errorStatus);
                    AppContextHolder.getContext().getString(R.string.get_content_parse_fail);
                    return pageInfo;
                }

                xmlContent = this.requestContentStream(bookSourceId, bookSourceType, bookId, chapterId, isLogin);
                // For ids without ".xml", a null stream gives null; otherwise the parser's result
                // is returned, which is itself null on any failure.
                return xmlContent != null ? (PageInfo) new ChapterContentJsonParser().parse(xmlContent) : null;
            }
        }
    }

}
