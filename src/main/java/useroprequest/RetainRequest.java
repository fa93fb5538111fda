package useroprequest;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.userop.data.SKPullRetainResult;

/** Asks for the retention offer to show the user. */
public class RetainRequest extends AccountSwitchAction<SKPullRetainResult> {

    @Override
    protected String getPath() {
        return "/api/v1/retain/pull";
    }

    @Override
    protected SKPullRetainResult parse(String body) {
        return JSON.parseObject(body, SKPullRetainResult.class);
    }
}
