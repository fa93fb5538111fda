package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.SoftInfo;
import com.ucweb.common.util.msg.MessageDef;
import uninstall.UninstallHelper;
import util.StringUtils2;
import messaging.MessageBus;
import appstate.ToggleFlags;

/**
 * 初始化卸载提示
 */
public class IniUnInstallTipsTask extends IdleTask {
    public IniUnInstallTipsTask(int typeBit) {
        super(typeBit, "");
    }

    @Override
    public Void execute() {
        boolean enableCmsUninstallGuide = CDParamsService.getInstance().getBoolean("", true);
        if (!enableCmsUninstallGuide) {
            return null;
        }

        boolean isStartShowUninstall = ToggleFlags.isEnabled("");
        boolean isFinishShowUninstall = ToggleFlags.isEnabled("");
        if (isStartShowUninstall && isFinishShowUninstall) {
            MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_OR_HIDE_MENU_ANIM, 0, 0, Boolean.TRUE);
            return null;
        } else if (!isStartShowUninstall) {
            boolean isChannelSwitchOn = StringUtils2.isNotEmpty("");
            if (!isChannelSwitchOn) {
                return null;
            }
            String releaseChannel = "";
            String[] channels = releaseChannel.split("");
            for (int i = 0; i < channels.length; i++) {
                if (StringUtils2.isEqual(channels[i], SoftInfo.getBid())) {
                    ((UninstallHelper) UninstallHelper.getInstance()).setFlag("");
                    ((UninstallHelper) UninstallHelper.getInstance()).setFlag("");
                    break;
                }
            }
            if (ToggleFlags.isEnabled("")) {
                MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_OR_HIDE_MENU_ANIM, 0, 0, Boolean.TRUE);
                return null;
            }
        }

        return null;
    }
}
