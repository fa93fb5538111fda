/*
 * Builds the personal-cloud developer group from three text items that validate and persist
 * environment names in CloudConfig, one switch backed by CloudSignInLocalTimeSetting, and three
 * action items. Each text item reads its key with "release" as the default. On write, each rejects
 * empty input with a toast before anything is stored. Only the main environment item does more
 * than persist: it also pushes a test-or-release mode into DebugTestEnv, EncryptModel and
 * UnetManager.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.widget.Toast;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.encrypt.EncryptModel;
import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.ui.toast.ToastManager;

import config.CloudConfig;
import devapi.DebugItem;
import devapi.DebugStringAccessor;
import devmenu.DebugActionItem;
import devmenu.DebugMenuGroup;
import devmenu.DebugSwitchItem;
import devmenu.DebugTestEnv;

public class CloudDriveSettingsFactory {
    public static DebugItem buildCloudDriveSettings() {
        DebugMenuGroup cloudDriveGroup = new DebugMenuGroup(
                "个人云",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL
        );
        cloudDriveGroup.addItem(
                new DebugSwitchItem("环境（test/test2/pre/pre2/gray/release）",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                // When no environment was ever stored, the item shows "release".
                                return CloudConfig.get("clouddrive_env", "release");
                            }

                            @Override
                            public void setValue(Object value) {
                                String env = (String) value;
                                // TextUtils.isEmpty catches both null and "", so neither value
                                // reaches toLowerCase or the store.
                                if (TextUtils.isEmpty(env)) {
                                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                                    return;
                                }
                                // Input is lowercased before matching, so "Test2" is accepted and
                                // stored as "test2"; mixed-case values never reach the store.
                                String newEnv = env.toLowerCase();
                                // Only these six names are accepted. Anything else, such as "dev",
                                // leaves the stored value untouched and shows the error toast.
                                if (TextUtils.equals(newEnv, "test")
                                        || TextUtils.equals(newEnv, "test2")
                                        || TextUtils.equals(newEnv, "pre")
                                        || TextUtils.equals(newEnv, "pre2")
                                        || TextUtils.equals(newEnv, "gray")
                                        || TextUtils.equals(newEnv, "release")) {
                                    CloudConfig.put("clouddrive_env", newEnv);
                                    // Only test and test2 count as a test environment, while pre,
                                    // pre2, gray and release all fall on the release side. For
                                    // example, "gray" is stored as "gray", but isTestEnv is false,
                                    // so Unet gets EnvType.RELEASE.
                                    boolean isTestEnv = TextUtils.equals(newEnv, "test")
                                            || TextUtils.equals(newEnv, "test2");
                                    // From this item, these three calls run together on every
                                    // accepted value, so the debug flag, the encryption debug mode
                                    // and the Unet environment type stay in step.
                                    DebugTestEnv.setTestEnv(isTestEnv);
                                    EncryptModel.getInstance().setDebugMode(isTestEnv);
                                    UnetManager.getInstance().setEnvType(isTestEnv
                                            ? UnetSettingValue.EnvType.TEST : UnetSettingValue.EnvType.RELEASE);
                                    // By this point the value is already persisted; the toast only
                                    // tells the tester it applies after a restart.
                                    ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
                                } else {
                                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                                }
                            }
                        },
                        false,
                        "ucquark"));
        cloudDriveGroup.addItem(
                new DebugSwitchItem("打卡活动环境（test/pre/release）",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                return CloudConfig.get("clouddrive_activity_env", "release");
                            }

                            @Override
                            public void setValue(Object value) {
                                String env = (String) value;
                                if (TextUtils.isEmpty(env)) {
                                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                                    return;
                                }
                                String newEnv = env.toLowerCase();
                                // This item accepts only test, pre and release; test2, pre2 and
                                // gray are rejected here even though the main item allows them.
                                if (TextUtils.equals(newEnv, "test")
                                        || TextUtils.equals(newEnv, "pre")
                                        || TextUtils.equals(newEnv, "release")) {
                                    // Only this CloudConfig key changes and no test-mode flags are
                                    // touched; the toast says the next activity request picks it
                                    // up without a restart.
                                    CloudConfig.put("clouddrive_activity_env", newEnv);
                                    ToastManager.getInstance().showToast("此次修改下次活动请求生效，无需重启", Toast.LENGTH_SHORT);
                                } else {
                                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                                }
                            }
                        },
                        false,
                        "ucquark"));
        cloudDriveGroup.addItem(
                new DebugSwitchItem("AI笔记环境（test/pre/release/自定义）",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                return CloudConfig.get("clouddrive_ai_doc_env", "release");
                            }

                            @Override
                            public void setValue(Object value) {
                                String env = (String) value;
                                if (TextUtils.isEmpty(env)) {
                                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                                    return;
                                }
                                // Any non-empty string is stored after lowercasing, with no
                                // whitelist, which is how a custom value gets in. For example,
                                // "MyHost" is saved as "myhost".
                                CloudConfig.put("clouddrive_ai_doc_env", env.toLowerCase());
                                ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
                            }
                        },
                        true,
                        "ucquark"));
        // How this switch reads and writes its value is defined in CloudSignInLocalTimeSetting.
        cloudDriveGroup.addItem(
                new DebugSwitchItem("签到-使用本地时间（跨日测试）",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL, new CloudSignInLocalTimeSetting(), false)
        );
        // Action items carry a DebugAction instead of a value accessor.
        cloudDriveGroup.addItem(
                new DebugActionItem("签到-清除本机当天限制",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ClearSignInLimitAction())
        );
        cloudDriveGroup.addItem(
                new DebugActionItem("视频签到-清除本机当天限制",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ClearVideoSignInLimitAction())
        );
        cloudDriveGroup.addItem(
                new DebugActionItem("视频签到-运行自检",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CloudSignInSelfCheckAction())
        );
        return cloudDriveGroup;
    }
}
