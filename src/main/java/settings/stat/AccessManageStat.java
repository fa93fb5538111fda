/*
 * Defines one statistics event for the switch at the top of the access-management page. It is
 * built by ofWithArg from a page name, an event name, a three-part concat3 value and the argument
 * "access".
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

public class AccessManageStat {

    // (click, switch) 权限管理
    public static final StatEvent accessManageSwitch = ofWithArg("page_a2s0k_access_manage", "access_manage_click",
            concat3("access_manage", "top", "switch"), "access");
}
