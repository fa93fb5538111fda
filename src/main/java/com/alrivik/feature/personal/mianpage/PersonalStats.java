/*
 * Defines the click statistics events for the personal center page. Each shares the page name and
 * has a three-part id from StrUtil.concat3. PersonalPagePresenterImpl passes three of them to
 * StatAgent.trackEvent with extra fields.
 */
package com.alrivik.feature.personal.mianpage;

import stat.StatEvent;
import app.camera.contract.StrUtil;

@SuppressWarnings("all")
public class PersonalStats {

    public static final String PAGE = "Page_quark_selfcenter";
    public static final String AC_CLICK = "logoff_click";

    static {
        StatEvent.ofBasic(PAGE, AC_CLICK, StrUtil.concat3("12518204","logoff","logoff"));
    }

    public static StatEvent bookmarkStat = StatEvent.ofBasic(PAGE,"bookmark_click", StrUtil.concat3("12518204","selfcenter","bookmark_click"));

    public static StatEvent cloudDriveStat = StatEvent.ofBasic(PAGE,"clouddrive_click",StrUtil.concat3("12518204","selfcenter","clouddrive_click"));

    public static StatEvent novelVipStat = StatEvent.ofBasic(PAGE,"novelvip_click",StrUtil.concat3("12518204","selfcenter","novelvip_click"));

    /**
     * The confirm and cancel events share one id and differ only in their action name.
     */
    public static StatEvent logoffConfirmStat = StatEvent.ofWithArg(PAGE,"logoff_confirm_click",StrUtil.concat3("12518204","logoff","logoff"),"clouddrive");
    public static StatEvent logoffCancelStat = StatEvent.ofWithArg(PAGE,"logoff_cancel_click",StrUtil.concat3("12518204","logoff","logoff"),"clouddrive");
}
