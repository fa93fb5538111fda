package useroprequest;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.userop.data.SKIsNuInfo;

/** Asks whether the user counts as a new user, and what new-user offers apply. */
public class NuInfoRequest extends AccountSwitchAction<SKIsNuInfo> {

    @Override
    protected String getPath() {
        return "/api/v1/nu/info";
    }

    @Override
    protected SKIsNuInfo parse(String body) {
        return JSON.parseObject(body, SKIsNuInfo.class);
    }
}
