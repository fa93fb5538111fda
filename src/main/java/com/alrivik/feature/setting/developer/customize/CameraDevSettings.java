/*
 * Builds the camera feature's developer debug menu, plus a few helpers around it. buildDevSettings
 * returns a root DebugMenuGroup whose switch items wrap anonymous accessors: getValue reads a
 * named key from SettingFlags, PreferenceStore or PreRequestSwitch with a fixed default, and
 * setValue writes the same key, so the menu caches nothing and each display reads current storage.
 * Action items pass the tap to separate action classes. isPubEnv, isScreenSnapshotEnabled and the
 * save-processed-image pair expose some of the same keys to other code. showUserTypeDialog offers
 * a choice keyed off ConfigStore, and shareFile sends a file through the system chooser; the class
 * keeps no fields of its own.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.feature.study.performance.prerequest.PreRequestSwitch;
import com.alrivik.feature.study.privacy.PrivacyDebugItems;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;

import app.keyboard.AppContext;
import appcontext.AppContextHolder;
import configstore.ConfigStore;
import devoption.DebugActionItem;
import devoption.DebugMenuGroup;
import devoption.DebugSwitchItem;
import devvalue.DebugStringAccessor;
import devvalue.IntValueAccessor;
import message.MessageCenter;
import fv2.PreferenceStore;
import share.ShareUtil;

public class CameraDevSettings {
    /**
     * Offers the eight user types 0 to 7 in a CameraCaptureDevDialog. Each item's id and label are
     * the same digit, and its checked flag comes from isUserType, so a stored value of "3" checks
     * only item 3 while an unset key checks none. The choice itself is handled by
     * BottomItemClickListener, not here.
     */
    public static void showUserTypeDialog() {
        // Items are added in the order 0 to 7, and the dialog receives the list in that order.
        ArrayList<CameraCaptureDevDialog.Item> selectionItemArrayList = new ArrayList<>();
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(0, "0", isUserType("0")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(1, "1", isUserType("1")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(2, "2", isUserType("2")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(3, "3", isUserType("3")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(4, "4", isUserType("4")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(5, "5", isUserType("5")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(6, "6", isUserType("6")));
        selectionItemArrayList.add(new CameraCaptureDevDialog.Item(7, "7", isUserType("7")));
        // The dialog is attached to whichever activity AppContextHolder reports as current when
        // this runs.
        CameraCaptureDevDialog cameraCaptureDevDialog = new CameraCaptureDevDialog(AppContextHolder.getCurrentActivity(), "用户类型", true, selectionItemArrayList);
        cameraCaptureDevDialog.show();
        cameraCaptureDevDialog.setResultCallback(new BottomItemClickListener());
    }

    /**
     * Compares the stored ConfigStore string for the user type with name. Because the default is
     * null, an unset key matches no digit: TextUtils.equals(null, "0") is false.
     */
    private static boolean isUserType(String name) {
        return TextUtils.equals(ConfigStore.getInstance().getString("sk_pop_activity_user_type", null), name);
    }

    /**
     * Reads the snapshot flag with a build-dependent default: true on a dev release or when the
     * sub-version is exactly "beta" or "rc0", false otherwise. Once the key has been written, for
     * example by the switch built below, the stored value overrides that default either way.
     */
    public static boolean isScreenSnapshotEnabled() {
        return SettingFlags.getBoolean("camera_enable_screen_snapshot", ReleaseConfig.isDevRelease() || TextUtils.equals(SoftInfo.getSubVersion(), "beta") || TextUtils.equals(SoftInfo.getSubVersion(), "rc0"));
    }

    /**
     * Creates a fresh tree of menu objects on every call; calls share only the storage the
     * accessors read and write. Each switch's getValue runs when the menu asks for it, so values
     * changed elsewhere show up without rebuilding.
     */
    public static DebugMenuGroup buildDevSettings() {
        // Root group; every item and both nested groups below hang from it, added in the sequence
        // the calls appear.
        DebugMenuGroup debugMenuGroup = new DebugMenuGroup("Camera", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // A typical boolean switch: getValue returns the stored flag autoboxed, or false when
        // unset, and setValue casts the incoming object to Boolean and unboxes it before writing
        // the same key. A value that is not a Boolean makes the cast throw ClassCastException, so
        // the menu must hand these accessors Boolean objects.
        debugMenuGroup.addItem(new DebugSwitchItem("夸克扫码", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("dev_use_quark_biz_web_window", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("dev_use_quark_biz_web_window", ((Boolean) obj).booleanValue());
            }
        }, false));
        // Works as a one-shot input field rather than a stored setting: the entered text is opened
        // as a page and nothing is saved.
        debugMenuGroup.addItem(new DebugSwitchItem("打开网页", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Always empty, so the field starts blank each time it is shown.
                return "";
            }

            @Override
            public void setValue(Object obj) {
                // The Object override casts to String and delegates to the typed overload; every
                // DebugStringAccessor below repeats this pattern.
                setValue((String) obj);
            }

            public void setValue(String str) {
                // A new WebWindowParams carries only the url. It is posted to MessageCenter as a
                // LOAD_URL message with both int arguments 0, and the receiver of that message
                // does the loading. The string goes out as entered, with no trimming or empty
                // check.
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.url = str;
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            }
        }, false));
        // Action items hold no value: tapping one runs the action object given here, and this
        // class decides only the label.
        debugMenuGroup.addItem(new DebugActionItem("上传日志", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DebugInfoToastAction()));
        debugMenuGroup.addItem(new DebugSwitchItem("关闭小米相机", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("dev_disable_mi_camera", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("dev_disable_mi_camera", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugActionItem("分享相机日志", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ExportLogAction()));
        debugMenuGroup.addItem(new DebugActionItem("保存拍摄图片", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CameraCaptureDevAction()));
        debugMenuGroup.addItem(new DebugActionItem("上传图片", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new OssUploadDialogAction()));
        // Reads through isPubEnv, which uses the same key and false default as the write below, so
        // this switch and every other caller of isPubEnv agree.
        debugMenuGroup.addItem(new DebugSwitchItem("PUB环境", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return CameraDevSettings.isPubEnv();
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_config_4_test_pub_env", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("直连H3(独立端)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // The on/off state is derived from the stored string, not from a boolean: any
                // non-empty value counts as on, so a string written by other code would also show
                // as enabled.
                return Boolean.valueOf(!TextUtils.isEmpty(SettingFlags.getString("camera_config_4_test_pub_h3_env", null)));
            }

            @Override
            public void setValue(Object obj) {
                // Turning the switch on stores a fixed endpoint-list string; turning it off stores
                // null, which the getter reads as empty and therefore off.
                SettingFlags.setString("camera_config_4_test_pub_h3_env", ((Boolean) obj).booleanValue() ? "service-a.example:443@service-a-h3.example:443@h3,pre-service-a.internal.example:443@pre-h3.service-b.example:443@h3" : null);
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("分类使用GPU", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // Unlike most switches here, this key defaults to true, so an unset key shows as
                // on and turning it off is what first writes a value.
                return SettingFlags.getBoolean("camera_screen_pre_use_gpu", true);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_screen_pre_use_gpu", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugActionItem("扫描文件自动化测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new OpenSettingPageAction()));
        debugMenuGroup.addItem(new DebugSwitchItem("图片转word优化", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_imgurl_to_word_enable", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_imgurl_to_word_enable", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("证件照本地人脸检测", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // This key also defaults to true when unset, as does the next switch's key.
                return SettingFlags.getBoolean("camera_config_selfie_face_detect", true);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_config_selfie_face_detect", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("证件照本地换装", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_config_selfie_change_cloth", true);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_config_selfie_change_cloth", ((Boolean) obj).booleanValue());
            }
        }, false));
        // Nested group for license scanning; it is filled first and then added to the root as a
        // single item.
        DebugMenuGroup debugMenuGroup2 = new DebugMenuGroup("证件扫描", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Value handling lives in LicenseScanDumpSetting; as far as this class is concerned, the
        // directory in the label is display text only.
        debugMenuGroup2.addItem(new DebugSwitchItem("保存检测图片/sdcard/license_scan/", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new LicenseScanDumpSetting(), false));
        debugMenuGroup.addItem(debugMenuGroup2);
        // Backed by PreRequestSwitch rather than SettingFlags, so that class decides where the
        // value lives; the accessor only converts between Boolean and boolean.
        debugMenuGroup.addItem(new DebugSwitchItem("保存切题检测信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return Boolean.valueOf(PreRequestSwitch.isEnabled());
            }

            @Override
            public void setValue(Object obj) {
                // The incoming object is unboxed before it reaches setEnabled, so a null value
                // would throw NullPointerException here.
                PreRequestSwitch.setEnabled(((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugActionItem("Walle资源信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new OpenWalletInfoAction()));
        // PrivacyDebugItems supplies a ready-made item, which is inserted at this position
        // unchanged.
        debugMenuGroup.addItem(PrivacyDebugItems.buildPrivacyItem());
        debugMenuGroup.addItem(new DebugSwitchItem("文档检测摆正图保存", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_config_2_save_doc_detect_img", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_config_2_save_doc_detect_img", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("开启自动化测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_config_4_auto_test", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_config_4_auto_test", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("开启服务端方向检测", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("key_use_server_orientation", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("key_use_server_orientation", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("扫描试卷图片保存到测试目录", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("paper_camera_save_to_test_dir", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("paper_camera_save_to_test_dir", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugActionItem("打印服务", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DebugPrinterWindowAction(), true, "1234"));
        debugMenuGroup.addItem(new DebugSwitchItem("启用WebCompass", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("web_compass_enable", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("web_compass_enable", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("拍题结果页启用Swiper", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_result_page_enable_swiper", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_result_page_enable_swiper", ((Boolean) obj).booleanValue());
            }
        }, false));
        // The URL fields share one pattern: getValue returns the stored string, or a built-in
        // default URL when unset, and setValue writes the entered text as given, with no trimming
        // or URL check.
        debugMenuGroup.addItem(new DebugSwitchItem("拍题结果页URL", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("camera_result_page_url", "https://pages.example/apps/_QqCKb62b/routes/bHigD0MBq?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("camera_result_page_url", str);
            }
        }, true, "1234"));
        debugMenuGroup.addItem(new DebugSwitchItem("识物提取文字URL", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("camera_universal_word_url", "http://test-pages.example/blm/lens-460/word");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("camera_universal_word_url", str);
            }
        }, true, "1234"));
        debugMenuGroup.addItem(new DebugSwitchItem("识物结果URL", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("camera_universal_goods_url", "https://pre-pages.example/blm/lens-460/result");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("camera_universal_goods_url", str);
            }
        }, true, "1234"));
        debugMenuGroup.addItem(new DebugSwitchItem("提取文字结果URL", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Empty-string default, so an unset key reads as "" rather than as a URL.
                return SettingFlags.getString("camera_word_result_url", "");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("camera_word_result_url", str);
            }
        }, true, "1234"));
        debugMenuGroup.addItem(new DebugSwitchItem("夸克AIchat结果页url", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("camera_quark_chat_page_url", "");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("camera_quark_chat_page_url", str);
            }
        }, false, "1234"));
        // Unlike the plain URL fields, this input is checked before it is stored; the default read
        // value is "4".
        debugMenuGroup.addItem(new DebugSwitchItem("算法服务请求(1:url;4:file)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("dev_test_camera_alg_request_impl", "4");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                // Accepts only the trimmed values "1" to "5". For example, " 4 " is trimmed to
                // "4", stored, and followed by a confirmation toast before returning; "", null or
                // "6" falls through to the other toast and leaves the stored value unchanged.
                if (!TextUtils.isEmpty(str)) {
                    String trim = str.trim();
                    if (TextUtils.equals(trim, "1") || TextUtils.equals(trim, "2") || TextUtils.equals(trim, "3") || TextUtils.equals(trim, "4") || TextUtils.equals(trim, "5")) {
                        SettingFlags.setString("dev_test_camera_alg_request_impl", trim);
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_38cf7e76), 1);
                        return;
                    }
                }
                // Reached for empty or null input and for any value outside 1 to 5.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_742947d0), 1);
            }
        }, false));
        // Integer switch with default 0; setValue casts the incoming object to Integer and unboxes
        // it, so the menu must supply an Integer here.
        debugMenuGroup.addItem(new DebugSwitchItem("隐私模式设备级别", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new IntValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getInt("test_device_level", 0);
            }

            @Override
            public void setValue(final Object obj) {
                SettingFlags.setInt("test_device_level", ((Integer) obj).intValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("配置屏幕压缩长边参数", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("dev_test_camera_screen_long_side", "");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            // Any string, including an empty one, is stored without validation, and every write is
            // followed by a toast.
            public void setValue(String str) {
                SettingFlags.setString("dev_test_camera_screen_long_side", str);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_21d79b20), 1);
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("相机组件选择", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Null default: an unset key reads as null rather than as an empty string.
                return SettingFlags.getString("dev_camera_compoent", null);
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("dev_camera_compoent", str);
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("证件照页端URL地址", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_certificate_page", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_certificate_page", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("开启截图", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // Reads through isScreenSnapshotEnabled, so in dev, beta or rc0 builds the switch
                // shows as on before anyone sets it. Writing stores an explicit value that from
                // then on overrides the build-based default.
                return Boolean.valueOf(CameraDevSettings.isScreenSnapshotEnabled());
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_enable_screen_snapshot", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("Walle独立进程", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("walle_single_process", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("walle_single_process", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("使用Walle切题", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("use_walle_paiti", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("use_walle_paiti", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("强制展示频道页引导", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("force_show_camera_asset_guide", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("force_show_camera_asset_guide", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("强制展示Native兜底频道页", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("force_native_asset_page_show", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("force_native_asset_page_show", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("证件扫描导出切预发", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("license_scan_env", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("license_scan_env", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("扫描会员切预发", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_member_env_preprare_flag", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_member_env_preprare_flag", ((Boolean) obj).booleanValue());
            }
        }, true));
        debugMenuGroup.addItem(new DebugActionItem("重置飘蓝展示次数", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new BrivaNixResetAction()));
        debugMenuGroup.addItem(new DebugActionItem("弹下载扫描王独立端弹框", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new MeltabexDialogAction()));
        debugMenuGroup.addItem(new DebugSwitchItem("扫描文件后端裁剪(0:不改变 1:开启 2:关闭)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Tri-state according to the label, but stored as raw text with no check, unlike
                // the validated algorithm field above; the default is null.
                return SettingFlags.getString("dev_camera_scan_auto_crop_new", null);
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("dev_camera_scan_auto_crop_new", str);
            }
        }, true));
        debugMenuGroup.addItem(new DebugSwitchItem("扫描文件摆正图编辑", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("dev_camera_scan_correct_local_edit", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("dev_camera_scan_correct_local_edit", ((Boolean) obj).booleanValue());
            }
        }, true));
        debugMenuGroup.addItem(new DebugSwitchItem("HEIC上传", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // Stored as an int rather than a boolean: only exactly 1 reads as on, so a stored
                // 2 or -1 shows as off.
                return Boolean.valueOf(SettingFlags.getInt("dev_camera_scan_heic_upload", 0) == 1);
            }

            @Override
            public void setValue(Object obj) {
                // Writes 1 for on and 0 for off, keeping the key within the two values the getter
                // distinguishes.
                SettingFlags.setInt("dev_camera_scan_heic_upload", ((Boolean) obj).booleanValue() ? 1 : 0);
            }
        }, true));
        debugMenuGroup.addItem(new DebugSwitchItem("提取文字后端裁剪", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("dev_word_auto_crop", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("dev_word_auto_crop", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("小程序版本(0:正式 1:测试 2:体验)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Kept in PreferenceStore as an int with default 0, and shown as its decimal
                // string so it can be edited as text.
                return String.valueOf(PreferenceStore.getInstance().getInt("camera_share_miniprogam_type", 0));
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                // Integer.parseInt takes the text as typed and does not trim it: "2" stores 2,
                // while "abc", "", " 2" or null throws NumberFormatException. That exception is
                // caught below, so the stored value stays as it was.
                try {
                    PreferenceStore.getInstance().setInt("camera_share_miniprogam_type", Integer.parseInt(str));
                } catch (Exception e) {
                    // The toast uses the application context and quotes the rejected text,
                    // followed by the field's label.
                    Toast.makeText(AppContextHolder.getApplicationContext(), "invalid :" + str + "小程序版本(0:正式 1:测试 2:体验)", 0).show();
                }
            }
        }, true));
        debugMenuGroup.addItem(new DebugActionItem("智能对焦方式", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CameraFocusModeAction()));
        // Two items share the upload-image label but run different actions: OssUploadDialogAction
        // earlier and OssUploadAction here.
        debugMenuGroup.addItem(new DebugActionItem("上传图片", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new OssUploadAction()));
        debugMenuGroup.addItem(new DebugActionItem("批量压缩图片", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CardShaderFactory()));
        debugMenuGroup.addItem(new DebugActionItem("首页弹窗用户类型", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DebugCacheResetAction()));
        debugMenuGroup.addItem(new DebugSwitchItem("相机直连接口灰度(1:打开, 0: 关闭)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Also in PreferenceStore, as a string with default "0"; the 1/0 values in the
                // label are not enforced on write.
                return PreferenceStore.getInstance().getString("camera_direct_trial", "0");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                PreferenceStore.getInstance().setString("camera_direct_trial", str);
            }
        }, false));
        debugMenuGroup.addItem(new DebugActionItem("首页签到弹窗类型", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new SignInTypeDialogAction()));
        debugMenuGroup.addItem(new DebugSwitchItem("签到主页预发", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_signin_page_pub_env", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_signin_page_pub_env", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("首页开启模板样式", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("meltabex_homepage_feed_mode", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("meltabex_homepage_feed_mode", ((Boolean) obj).booleanValue());
            }
        }, false));
        // Second nested group, for preview options; it joins the root only after both of its items
        // have been added.
        DebugMenuGroup debugMenuGroup3 = new DebugMenuGroup("预览", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // The label lists 1, 2, 3 and -1 as values, but this class leaves any checking to
        // CameraRenderTypeSetting.
        debugMenuGroup3.addItem(new DebugSwitchItem("实时框样式(1;2;3;-1)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new CameraRenderTypeSetting(), false));
        // Likewise, the 0 and 1 named in the label are handled entirely by CdScreenZoomUxSetting.
        debugMenuGroup3.addItem(new DebugSwitchItem("缩放条样式(0;1)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new CdScreenZoomUxSetting(), false));
        debugMenuGroup.addItem(debugMenuGroup3);
        debugMenuGroup.addItem(new DebugSwitchItem("原图编辑调试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("camera_imageocr_debug", false);
            }

            @Override
            public void setValue(Object obj) {
                SettingFlags.setBoolean("camera_imageocr_debug", ((Boolean) obj).booleanValue());
            }
        }, false));
        debugMenuGroup.addItem(new DebugSwitchItem("页端域名替换", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Empty default; the entered host text is stored as is.
                return SettingFlags.getString("camera_word_url_host", "");
            }

            @Override
            public void setValue(Object obj) {
                setValue((String) obj);
            }

            public void setValue(String str) {
                SettingFlags.setString("camera_word_url_host", str);
            }
        }, true, "DEV_PASSWORD_PLACEHOLDER"));
        // The returned root holds the nested groups as items, so callers receive the whole tree in
        // one object.
        return debugMenuGroup;
    }

    /** Whether the capture debug dialog asked to save the algorithm-processed images. */
    public static boolean isSaveProcessedImage() {
        return SettingFlags.getBoolean("camera_dev_test_save_processed_photo", false);
    }

    /**
     * Writes the key that isSaveProcessedImage reads, so the value set here is what that getter
     * reports afterwards.
     */
    public static void setSaveProcessedImage(boolean save) {
        SettingFlags.setBoolean("camera_dev_test_save_processed_photo", save);
    }

    /**
     * Single reader for the PUB environment flag; it stays false until something writes the key,
     * such as the PUB switch in the menu.
     */
    public static boolean isPubEnv() {
        return SettingFlags.getBoolean("camera_config_4_test_pub_env", false);
    }

    /**
     * Shares one file through the system chooser and reports the outcome instead of throwing. It
     * returns success with an empty message once the chooser has started, failure with "null uri"
     * when no URI could be built, and failure with the exception's text for anything thrown along
     * the way.
     */
    public static ShareUtil.ShareResult shareFile(String filePath, String mimeType, String chooserTitle) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType(mimeType);
            // FileUriHelper builds the shared URI from the path, using the application context and
            // the intent.
            Uri buildUri = FileUriHelper.buildUri(AppContext.getContext(), intent, filePath, false, false);
            // The stream extra is set before the null check, so on the failure path the intent
            // carries a null extra but is never started.
            intent.putExtra("android.intent.extra.STREAM", buildUri);
            if (buildUri != null) {
                // setDataAndType is used because setType alone clears any data URI; this call sets
                // both together.
                intent.setDataAndType(buildUri, mimeType);
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(524288);
                // createChooser wraps the intent so the picker shows chooserTitle; the current
                // activity from AppContextHolder starts it, and any exception raised while doing
                // so ends in the catch below.
                AppContextHolder.getCurrentActivity().startActivity(Intent.createChooser(intent, chooserTitle));
                return new ShareUtil.ShareResult(true, "");
            }
            return new ShareUtil.ShareResult(false, "null uri");
        } catch (Exception e) {
            // The failure message is the exception's toString, which includes its class name and
            // message.
            return new ShareUtil.ShareResult(false, e.toString());
        }
    }
}
