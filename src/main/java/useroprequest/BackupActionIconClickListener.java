package useroprequest;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.userop.data.SKGrantInfo;

/** Asks the user-operation service to grant the member benefit of an activity to the user. */
public class BackupActionIconClickListener extends AccountSwitchAction<SKGrantInfo> {

    private final String actId;

    public BackupActionIconClickListener(String actId) {
        this.actId = actId;
    }

    protected String getActId() {
        return actId;
    }

    @Override
    protected String getPath() {
        return "/api/v1/grant/vip?act_id=" + (actId == null ? "" : actId);
    }

    @Override
    protected SKGrantInfo parse(String body) {
        return JSON.parseObject(body, SKGrantInfo.class);
    }
}
