package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/** CMS config "cms_ai_write_operation_banner_config": the operation cards above the AI-write list. */
@Keep
public class AiWriteOperationBannerData extends BaseCMSBizData {

    public List<BannerItem> bannerItems;

    /** One banner card: two lines, each an operation with its own title and deeplink. */
    @Keep
    public static class BannerItem {
        public String cardId;
        public OperationData lineOneConfig;
        public OperationData lineSecondConfig;
    }

    /** An operation entry: the title shown and the deeplink opened on click. */
    @Keep
    public static class OperationData {
        public String title;
        public String deeplink;
    }
}
