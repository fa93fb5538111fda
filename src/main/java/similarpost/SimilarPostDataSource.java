package similarpost;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.paginate.NumericPaginate2Result;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.similar.repo.PostSimilarResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import paginate.PaginateRequest;

/**
 * The similar-posts list of one book, page by page. It keeps every post loaded so far and the
 * outcome of the last load, so the page can show the book again without a new request.
 */
public class SimilarPostDataSource extends PaginateRequest<PostSimilarResult> {

    private final List<PostInfo> dataList = new ArrayList<>();
    private boolean loadSuccess;

    public SimilarPostDataSource(String url) {
        super(url, PostSimilarResult.class, NumericPaginate2Result::applyFirstPageParams);
    }

    public void setRequestParams(Map<String, String> params) {
        setParams(params);
    }

    /** The posts loaded so far, first page first. */
    public List<PostInfo> getDataList() {
        return dataList;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    /**
     * A first page replaces the posts kept so far; a later page adds to them. The posts of a page
     * get the page's rid.
     */
    @Override
    public HttpResult<PostSimilarResult> request() {
        boolean firstPage = getLastResult() == null;
        HttpResult<PostSimilarResult> result = super.request();
        loadSuccess = result != null && result.isSuccessStatus() && result.isSuccessCode() && result.getData() != null;
        if (loadSuccess) {
            PostSimilarResult page = result.getData();
            page.updateRid();
            if (firstPage) {
                dataList.clear();
            }
            if (page.getList() != null) {
                dataList.addAll(page.getList());
            }
        }
        return result;
    }
}
