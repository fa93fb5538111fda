/*
 * Builds the AI image-generation developer group from four text items and one switch, each a thin
 * accessor over its own PreferenceStore key. The three index items store whatever string is typed;
 * nothing here parses or range-checks them. The kmp item is the only one that acts at once:
 * besides persisting, it maps its value to an Environment and sets it on EnvironmentManager.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.bririlin.kmp_ai_studio.http.Environment;
import com.bririlin.kmp_ai_studio.http.EnvironmentManager;
import com.alrivik.feature.quamera.vm.MellaZoResultViewModelNew;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;

import devapi.BooleanValueAccessor;
import devapi.DebugStringAccessor;
import devmenu.DebugMenuGroup;
import devmenu.DebugSwitchItem;

public class MellaZoEnvSettingsFactory {
    public static DebugMenuGroup buildMellaZoEnvSettings() {
        DebugMenuGroup mellaZoGroup = new DebugMenuGroup(
                "AI生图环境切换",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL
        );
        mellaZoGroup.addItem(
                new DebugSwitchItem("扩图、变高清环境 (0:正式 1:预发 2:测试)",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                // Defaults to "0" when unset; the label lists 0 as production.
                                return fv2.PreferenceStore.getInstance().getString(
                                        "qk_ai_pic_gen_env_index",
                                        "0");
                            }

                            @Override
                            public void setValue(Object value) {
                                // The value is stored verbatim, so "5" or "abc" are saved as typed
                                // because nothing checks them against the 0, 1 and 2 the label
                                // lists. A non-String value would fail the cast.
                                fv2.PreferenceStore.getInstance().putString(
                                        "qk_ai_pic_gen_env_index",
                                        (String) value);
                            }
                        },
                        false));
        mellaZoGroup.addItem(
                new DebugSwitchItem("Oss图片上传环境 (0:正式 1:预发 2:测试)",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                // Same scheme as the previous item on its own key, again
                                // defaulting to "0".
                                return fv2.PreferenceStore.getInstance().getString(
                                        "qk_ai_pic_gen_oss_upload_env_index",
                                        "0");
                            }

                            @Override
                            public void setValue(Object value) {
                                fv2.PreferenceStore.getInstance().putString(
                                        "qk_ai_pic_gen_oss_upload_env_index",
                                        (String) value);
                            }
                        },
                        false));
        mellaZoGroup.addItem(
                new DebugSwitchItem("生图结果页错误debug弹窗",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new BooleanValueAccessor() {
                            @Override
                            public Object getValue() {
                                // When unset, the default comes from MellaZoResultViewModelNew, so
                                // both places agree on the initial state.
                                return fv2.PreferenceStore.getInstance().getBoolean(
                                        "qk_ai_pic_gen_debug_level", MellaZoResultViewModelNew.Companion.getDefault());
                            }

                            @Override
                            public void setValue(Object value) {
                                // The value is cast to Boolean, so the menu must hand in a Boolean
                                // here.
                                fv2.PreferenceStore.getInstance().putBoolean(
                                        "qk_ai_pic_gen_debug_level", (Boolean) value);
                            }
                        },
                        false)

        );
        mellaZoGroup.addItem(
                new DebugSwitchItem("ai studio 安审接口环境",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                // Another unchecked index string defaulting to "0"; setValue below
                                // stores it without validation.
                                return fv2.PreferenceStore.getInstance().getString(
                                        "qk_ai_studio_security_env_index",
                                        "0");
                            }

                            @Override
                            public void setValue(Object value) {
                                fv2.PreferenceStore.getInstance().putString(
                                        "qk_ai_studio_security_env_index",
                                        (String) value);
                            }
                        },
                        false));
        mellaZoGroup.addItem(
                new DebugSwitchItem("kmp接口环境 ( 1:测试 2:预发  03:正式 默认:3)",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new DebugStringAccessor() {
                            @Override
                            public Object getValue() {
                                // Defaults to "" rather than a number, so an untouched install
                                // shows an empty field and this code never calls setEnvironment
                                // until a value is entered.
                                return fv2.PreferenceStore.getInstance().getString(
                                        "qk_ai_studio_kmp_env_index",
                                        "");
                            }

                            @Override
                            public void setValue(Object value) {
                                String env = (String) value;
                                // Empty or null input is ignored completely: nothing is stored and
                                // the current environment is left as it is.
                                if (!TextUtils.isEmpty(env)) {
                                    fv2.PreferenceStore.getInstance().putString(
                                            "qk_ai_studio_kmp_env_index", env);
                                    // PROD is the fallback, so only "1" and "2" select anything
                                    // else. For example, "1" gives TEST and "2" gives PRE, while
                                    // "3", "03" or "x" all give PROD.
                                    Environment environment = Environment.PROD;
                                    switch (env) {
                                        case "1":
                                            environment = Environment.TEST;
                                            break;
                                        case "2":
                                            environment = Environment.PRE;
                                            break;
                                        default:
                                            break;
                                    }
                                    // Applied immediately on every non-empty write, in addition to
                                    // storing the string.
                                    EnvironmentManager.INSTANCE.setEnvironment(environment);
                                }
                            }
                        },
                        false));
        return mellaZoGroup;
    }
}
