package allador;

import operation.OperationKey;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;

public class FooterTextLinkRequest extends Request<ReaderFooterTextLinkInfo> {
/**
 * Typed key that ties the "QuarkReaderTextLink" operation to ReaderFooterTextLinkInfo results.
 */
public static final OperationKey<ReaderFooterTextLinkInfo> textLinkType = new OperationKey<>("QuarkReaderTextLink");

    protected FooterTextLinkRequest() {
        super(null, false);
    }
}
