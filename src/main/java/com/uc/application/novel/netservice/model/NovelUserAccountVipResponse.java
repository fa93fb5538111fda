package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

/**
 * The user's membership: its kind (member_type, e.g. "qvip") and, for the super membership, its
 * status (2 active, 3 expired) and expiry time.
 */
@Keep
public class NovelUserAccountVipResponse extends BaseResponse {
    @JSONField("data")
    public VipData vipData;

    @Keep
    public static class VipData {
        @JSONField("member_type")
        public String member_type;
        @JSONField("qvip")
        public MemberInfo qvip;
    }

    @Keep
    public static class MemberInfo {
        @JSONField("member_status")
        public int member_status;
        @JSONField("expired_time")
        public long expired_time;
    }
}
