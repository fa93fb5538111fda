/*
 * SAX handler that gathers the text of each ChapterContent element and then turns it into display
 * paragraphs. startDocument creates the list, startElement sets mFlag so characters keeps only
 * text inside ChapterContent, and endElement stores the gathered text. buildContentList must run
 * after the parse. It decodes each entry, normalises and re-indents it, then clears and nulls the
 * list.
 */
package reader.chapter2;

import android.text.TextUtils;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.Base64Utils;
import com.norveza.platform.framework.util.StringCodec;

import locator.ServiceLocator;
import reader.text.ChapterTextNormalizer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChapterContentXmlHandler extends DefaultHandler {
    private String tag = "ChapterContentCdnParser";
    /**
     * Text of the ChapterContent element being read, built from one or more characters callbacks;
     * reset to null when the element ends.
     */
    private String mCurrentContentString = null;
    private List<String> mContentList = null;
    /**
     * Set to 1 by a ChapterContent start tag and to 0 by any other start tag; end tags leave it
     * unchanged.
     */
    private int mFlag = 0;

    public Object buildContentList() {
        List<String> list = mContentList;
        ArrayList<String> contentList = new ArrayList();
        for (int index = 0; index < list.size(); ++index) {
            String contentString = list.get(index);
            try {
                // Null or empty entries are skipped. An exception drops only the current entry,
                // and the loop goes on.
                if (!TextUtils.isEmpty(contentString)) {
                    byte[] contentBytes = StringCodec.toBytes(contentString);
                    byte[] decodedBytes = Base64Utils.decode(contentBytes, 0);
                    contentString = new String(decodedBytes, "UTF-8");

                    // Text that decodes to empty is still added below, as "".
                    if (TextUtils.isEmpty(contentString)) {
                        contentString = "";
                    } else {
                        int count = 4;

                        for (int replaceIndex = 0; replaceIndex < count; ++replaceIndex) {
                            // Each of the first four patterns is applied in order as a regular
                            // expression to the output of the one before.
                            contentString = contentString.replaceAll(ChapterTextNormalizer.patterns[replaceIndex],
                                    ChapterTextNormalizer.replacements[replaceIndex]);
                        }
                    }

                    if (!TextUtils.isEmpty(contentString)) {
                        int removeIndex = 0;

                        // strip up to 10 leading spaces before adding the paragraph indent
                        while (removeIndex < 10) {
                            char currentChar = contentString.charAt(0);
                            if (currentChar != ' ') {
                                if (currentChar != '\u3000') {
                                    break;
                                }

                                if (contentString.length() <= 1) {
                                    break;
                                }
                            }

                            contentString = contentString.substring(1);
                            ++removeIndex;
                        }

                        contentString = "\u3000\u3000" + contentString;
                    }

                    contentList.add(contentString);
                }
            } catch (Exception exception) {
            }
        }

        // Because the list is nulled, a second call without a new parse throws
        // NullPointerException at list.size().
        mContentList.clear();
        mContentList = null;
        return contentList;
    }

    @Override
    public void characters(char[] buffer, int offset, int length) {
        try {
            super.characters(buffer, offset, length);
            // SAX may deliver one element's text in several pieces, so the pieces are joined
            // rather than replacing each other.
            String contentString = new String(buffer, offset, length);
            if (!TextUtils.isEmpty(contentString)) {
                if (mFlag == 1) {
                    if (mCurrentContentString == null) {
                        mCurrentContentString = contentString;
                    } else {
                        mCurrentContentString += contentString;
                    }
                }
            }
        } catch (SAXException exception) {
            ServiceLocator.get(LogApi.class).e(tag, "\u89e3\u6790\u5185\u5bb9\u9519\u8bef");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if ("ChapterContent".equals(localName)) {
            // An element with no text adds null, which buildContentList skips.
            mContentList.add(mCurrentContentString);
            mCurrentContentString = null;
        }
    }

    @Override
    public void startDocument() {
        try {
            super.startDocument();
            mContentList = new ArrayList();
        } catch (SAXException exception) {
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        try {
            super.startDocument();
            if ("ChapterContent".equals(localName)) {
                mFlag = 1;
            } else {
                mFlag = 0;
            }
        } catch (SAXException exception) {
            ServiceLocator.get(LogApi.class).e(this.tag, "\u89e3\u6790\u683c\u5f0f\u9519\u8bef");
        }
    }
}
