package com.alrivik.feature.updatesubscription.cms;

/**
 * One entry of the homepage update-remind config (cms_homepage_update_remind_config), as
 * drarilin.HomepageUpdateRemindConfig reads it: the remind switch ("1" on), the minutes between
 * two pop-up requests, and the pop-up and report URLs.
 */
public class HomepageUpdateRemindCmsData {
    public String remindSwitch;
    public String nextRequestTime;
    public String popUpUrl;
    public String reportUrl;
}
