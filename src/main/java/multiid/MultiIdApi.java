package multiid;

import com.norveza.controller.network.data.HttpResult;
import com.uc.application.novel.readerbusiness.data.bean.MultiIdBeanResult;

/**
 * Looks up the other ids of a book (its book id and fastfish id) on the server. The tree names no
 * endpoint for this request, so no request is sent: every lookup answers with a failed result
 * (no data), and callers take it as "no ids".
 */
public class MultiIdApi {

    /** The ids of the book with the given source id; a failed result while no endpoint is known. */
    public HttpResult<MultiIdBeanResult> requestMultiIds(String sourceId) {
        return fetch(sourceId);
    }

    /** The ids of the given book; a failed result while no endpoint is known. */
    public HttpResult<MultiIdBeanResult> fetch(String bid) {
        HttpResult<MultiIdBeanResult> result = new HttpResult<>();
        result.setStatus("-1");
        result.setCode(-1);
        result.setMessage("no endpoint for multi id lookup");
        return result;
    }
}
