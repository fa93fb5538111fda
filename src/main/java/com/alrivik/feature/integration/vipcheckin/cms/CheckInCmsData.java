package com.alrivik.feature.integration.vipcheckin.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS entry of "homepage_task_dialog": the membership check-in task shown on the home page. Dates
 * are "yyyy-MM-dd"; a taskId of 0 means no task.
 */
@Keep
public class CheckInCmsData extends BaseCMSBizData {

    public long taskId;

    public String title;

    public String subTitle;

    public String startDate;

    public String endDate;

    /** Today, as the server counts it. */
    public String currentDate;

    /** The days already checked in. */
    public List<String> claimedDates;

    /** The text of the check-in button. */
    public String btnText;
}
