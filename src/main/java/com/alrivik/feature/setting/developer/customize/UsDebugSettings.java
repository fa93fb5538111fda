package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.encrypt.EncryptModel;
import com.alrivik.base.unet.UNetSettings;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.dispatcher.DispatcherClient;
import com.alrivik.business.us.usitem.UsClient;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.webcore.WebCoreManager2;
import com.ucweb.common.util.network.NetworkUtil;

import appconfig.AppConfig;
import appcontext.AppContextHolder;
import logging.Logger2;
import dispatch.DispatcherCommander;
import devcallback.ActionCallback;
import devcallback.BooleanValueAccessor;
import devcallback.StringValueAccessor;
import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;
import devsetting.WirelessTestEnvFlag;
import fv2.PreferenceStore;

public class UsDebugSettings {

    public static DevSettingGroup createUsSettings() {
        DevSettingGroup usGroup = new DevSettingGroup("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        usGroup.addItem(new DebugValueItem("Use US Test Server",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return PreferenceStore.getBoolean("", false);
            }

            @Override
            public void setValue(Object o) {
                boolean enable = (boolean) o;
                PreferenceStore.putBoolean("", enable);
                UsClient.getInstance().updateServer(DispatcherClient.getInstance().getUsServer(), 10800);
                UsClient.getInstance().forceUpdate(true);
            }
        }, true));

        usGroup.addItem(new DebugValueItem("无线保镖测试环境开关(需要重启)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return WirelessTestEnvFlag.isEnabled();
            }

            @Override
            public void setValue(Object o) {
                boolean isWgboxTestEnv = (boolean) o;
                AppConfig.getInstance().remove("", null);
                PreferenceStore.putBoolean("", isWgboxTestEnv);
                EncryptModel.getInstance().setTestEnv(isWgboxTestEnv);
            }
        }, true));

        usGroup.addItem(new ActionItem("Force update US",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                UsClient.getInstance().forceUpdate(true);
            }
        }));

        usGroup.addItem(new ActionItem("Force update Dispatcher",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                DispatcherClient.getInstance().forceUpdate(true);
            }
        }));

        usGroup.addItem(new DebugValueItem("Ad Block Url",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return CDParamsService.getInstance().getParam("ad_block_rule_url");
            }

            @Override
            public void setValue(Object o) {
                String str = (String) o;
                CDParamsService.getInstance().setParam("ad_block_rule_url", str);
            }
        }, false));

        usGroup.addItem(new DebugValueItem("Cp Params", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return UsSPModel.getInstance().getValue("cp_param");
            }

            @Override
            public void setValue(Object o) {
            }
        }, false));
        usGroup.addItem(new DebugValueItem("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return UsSPModel.getInstance().getValue("");
            }

            @Override
            public void setValue(Object o) {

            }
        }, false));
        usGroup.addItem(new DebugValueItem("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return UsSPModel.getInstance().getValue("");
            }

            @Override
            public void setValue(Object o) {

            }
        }, false));
        usGroup.addItem(new DebugValueItem("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                String mapValue = PreferenceStore.getString("", "");
                // no saved address: fall back to the dispatcher's address for the current network
                if (TextUtils.isEmpty(mapValue)) {
                    if (NetworkUtil.isWifi()) {
                        mapValue = "";
                        Context context = AppContextHolder.getContext();
                        try {
                            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context,
                                    "dispatcher");
                            if (sharedPreferences != null) {
                                mapValue = sharedPreferences.getString("key_wifi_foxy_address", "");
                            }
                        } catch (Throwable ignored) {
                        }
                    } else {
                        mapValue = "";
                        Context context = AppContextHolder.getContext();
                        try {
                            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context,
                                    "dispatcher");
                            if (sharedPreferences != null) {
                                mapValue = sharedPreferences.getString("key_not_wifi_foxy_address", "");
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return mapValue;
            }

            @Override
            public void setValue(Object o) {
                String mapAddress = (String) o;
                if (!TextUtils.isEmpty(mapAddress)) {
                    PreferenceStore.putString("", TextUtils.isEmpty(mapAddress) ? "" :
                            mapAddress);
                    WebCoreManager2.getInstance().getClass();
                    Logger2.log(mapAddress);

                    if (!TextUtils.isEmpty(mapAddress)) {
                        DispatcherCommander.getInstance().dispatch(mapAddress);
                    }
                    UNetSettings.getInstance().getClass();
                    UnetSettingManager.getInstance().getCmsValues().UNET_MSL_FORCE_SERVER_ADDR.update();
                }
            }
        }, true));

        usGroup.addItem(new DebugValueItem("US server(https)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return DispatcherClient.getInstance().getUsHttpsServer();
            }

            @Override
            public void setValue(Object o) {

            }
        }, false));
        usGroup.addItem(new DebugValueItem("US server(http)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return DispatcherClient.getInstance().getUsHttpServer();
            }

            @Override
            public void setValue(Object o) {

            }
        }, false));
        return usGroup;
    }

}
