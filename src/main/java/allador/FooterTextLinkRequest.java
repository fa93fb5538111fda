/*
 * Declares a request type for ReaderFooterTextLinkInfo results, with a static Action2 keyed by a
 * string; its protected constructor passes null and false to Request.
 */
package allador;

import app.operation.Action2;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;

public class FooterTextLinkRequest extends Request<ReaderFooterTextLinkInfo> {
public static final Action2<ReaderFooterTextLinkInfo> textLinkType = new Action2<>("QuarkReaderTextLink");

    protected FooterTextLinkRequest() {
        super(null, false);
    }
}
