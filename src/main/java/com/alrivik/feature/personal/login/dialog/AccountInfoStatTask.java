/*
 * Reports one custom stat event, get_account_user_info_success, each time it runs; the event
 * carries ev_ct "visual", the device utdid read from StatHelper2 as s_utdid and the utdid supplied
 * at construction as q_utdid.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.business.stat.StatContext;
import com.alrivik.business.stat.StatHelper2;

import java.util.HashMap;

/**
 * 账户信息统计任务类
 * 
 * 用于上报账户信息获取成功的统计事件
 */
public final class AccountInfoStatTask implements Runnable {

    /**
     * Fixed at construction and sent as q_utdid, separate from the s_utdid that run looks up each
     * time it executes.
     */
    public final String utdid;

    /**
     * 构造函数
     * 
     * @param utdid 用户UTDID
     */
    public AccountInfoStatTask(String utdid) {
        this.utdid = utdid;
    }

    /**
     * 执行统计任务
     */
    @Override
    public final void run() {
        HashMap<String, String> stats = new HashMap<>();
        
        // 设置统计参数
        stats.put("ev_ct", "visual");
        stats.put("s_utdid", StatHelper2.getUtdid());
        stats.put("q_utdid", utdid);
        
        // 发送统计事件
        StatContext.customEvent(
                null,
                0x4e1f,  // 19999
                "get_account_user_info_success",
                null,
                stats
        );
    }
}
