/*
 * Queries the bookmark check endpoint for duplicate accounts and returns the parsed HttpResult
 * unchanged. The isAuto flag is sent as the string parameter "1" or "0", the request is signed,
 * and the raw response JSON is logged before the result goes back to the caller.
 */
package novel.bookshelf.sync;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorBean;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;
import network.NetworkUtils;

public class BookmarkCheckApi {
    @NonNull
    public HttpResult<AccountDetectorBean> fetchDuplicateAccounts(boolean isAuto) {
        Map map = new HashMap();
        map.put("isAuto", isAuto ? "1" : "0");

        String address = NetInterfaceUtil.getAddressByPath("/bookmark/api/bookmarks/check");

        int configValue = NetworkUtils.mode;
        ApiRequest request = new ApiRequest(address);

        request.setParams(map);
        request.setSignRequired(true);
        HttpResult<AccountDetectorBean> result = request.execute(AccountDetectorBean.class);
        Logger.e("BookShelfDetector", "多账号检测接口请求，isAuto=" + isAuto + " originJson: " + result.getOriginJson(), null, false);
        return result;
    }
}
