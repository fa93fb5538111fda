/*
 * Builds the "WEB AR" developer menu group. Boolean switches either flip public static fields,
 * which other code can read directly, or read and write NovelConfigReader keys. Two action items
 * show dialogs listing the loaded UCache and Pars bundles. A string item stores a
 * download-interception policy only if it parses as an integer. The remaining action items hand
 * off to PicspaceTestAction, ClearUCacheBundlesAction and PluginUpgradeAction.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import appcontext.AppContextHolder;
import config.NovelConfigReader;
import devsetting.DebugActionItem;
import devsetting.DebugMenuGroup;
import devsetting.DebugSwitchItem;
import devvalue.BooleanValueAccessor;
import devvalue.DebugAction;
import devvalue.DebugStringAccessor;
import dimen.DimenUtils;

/**
 * WebAR相关debug项
 */
public class BrivaNixDebugMenu {
    /**
     * These four flags live only in memory, so every process start resets them to the values
     * written here, which is why the OCR switch is labelled as lost on restart.
     */
    public static boolean qrCodeDetector = true;
    public static boolean coarseClassDetector = true;
    public static boolean saveOcrImage = false;
    public static boolean brivaNixSwitchToPub = false;

    public static DebugMenuGroup buildBrivaNixMenu() {
        DebugMenuGroup brivaNixBasicMenu = new DebugMenuGroup("WEB AR", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // The accessor reads and writes qrCodeDetector directly; casting the new value to boolean
        // requires that the switch passes a Boolean.
        brivaNixBasicMenu.addItem(new DebugSwitchItem("二维码detector", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return qrCodeDetector;
            }

            @Override
            public void setValue(Object newValue) {
                qrCodeDetector = (boolean) newValue;
            }
        }, true));
        brivaNixBasicMenu.addItem(new DebugSwitchItem("粗分类detector", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return coarseClassDetector;
            }

            @Override
            public void setValue(Object newValue) {
                coarseClassDetector = (boolean) newValue;
            }
        }, false));
        // Unlike the static flags, this switch goes through NovelConfigReader under
        // "brivanix_pre_decode_qrcode", and an unset key reads as false.
        brivaNixBasicMenu.addItem(new DebugSwitchItem("预decode二维码", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return NovelConfigReader.getBoolean("brivanix_pre_decode_qrcode", false);
            }

            @Override
            public void setValue(Object newValue) {
                NovelConfigReader.setBoolean("brivanix_pre_decode_qrcode", (boolean) newValue);
            }
        }, true));
        // 是否允许外置相机
        brivaNixBasicMenu.addItem(new DebugSwitchItem("是否允许外置相机", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        // An unset "weabar_enable_export_camera" key reads as true, so the
                        // external camera counts as allowed until it is switched off.
                        return NovelConfigReader.getBoolean("weabar_enable_export_camera", true);
                    }

                    @Override
                    public void setValue(Object newValue) {
                        NovelConfigReader.setBoolean("weabar_enable_export_camera", (Boolean) newValue);
                    }
                },
                true));

        brivaNixBasicMenu.addItem(new DebugActionItem("图片空间测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new PicspaceTestAction()));

        // ucache
        brivaNixBasicMenu.addItem(new DebugActionItem("UCache更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ClearUCacheBundlesAction()));
        // Lists every bundle known to UCacheBundleManager, one line each in the form name:version
        // dl_state:… type:…; an empty map gives a dialog with no text.
        brivaNixBasicMenu.addItem(new DebugActionItem("UCacheBundle信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DebugAction() {
            @Override
            public void execute() {
                StringBuilder sb = new StringBuilder();
                Map<String, UCacheBundleInfo> allLoadedBundleInfos = UCacheBundleManager.getInstance().getBundleInfos();
                // The order of the lines follows the iteration order of the map returned by
                // getBundleInfos.
                for (UCacheBundleInfo bi : allLoadedBundleInfos.values()) {
                    sb.append(bi.getName()).append(":").append(bi.getVersion())
                            .append(" dl_state:").append(bi.getDownloadState())
                            .append(" type:").append(bi.getBundleType())
                            .append("\n");
                }
                BaseProDialog baseProDialog = new BaseProDialog(AppContextHolder.getContext());
                baseProDialog.setTitle("UCache Bundle Version Info");
                ScrollView scrollView = new ScrollView(AppContextHolder.getContext());
                // A width of -1 is LinearLayout's MATCH_PARENT; the fixed 600dp height lets a long
                // list scroll inside the ScrollView.
                baseProDialog.addNewRow().addView(scrollView, new LinearLayout.LayoutParams(
                        -1, DimenUtils.dpToPx(600.0F)));
                TextView tipTextView = new TextView(AppContextHolder.getContext());
                tipTextView.setText(sb.toString());
                scrollView.addView(tipTextView);
                // Adds a blank spacer row, then a row with the confirm button below the scroll
                // area.
                baseProDialog.addNewRow().addBlankRow().addNewRow().addYesButton();
                baseProDialog.show();
            }
        }));
        brivaNixBasicMenu.addItem(new DebugSwitchItem("资源下载拦截策略(0:关闭 1:开启 2:走正常逻辑)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                // The label maps 0 to off, 1 to on and 2 to the normal logic, and an unset key
                // reads as "2".
                return NovelConfigReader.getString("bandwidth_intercept_local", "2");
            }

            @Override
            public void setValue(Object newValue) {
                String s = (String) newValue;
                try {
                    // The parse only decides whether the string is stored: "abc" shows the toast
                    // and keeps the old value, while any integer, such as "5", is saved as typed.
                    int v = Integer.parseInt(s);
                    NovelConfigReader.setString("bandwidth_intercept_local", s);
                } catch (Exception e) {
                    Toast.makeText(AppContextHolder.getApplicationContext(), "参数不符合规范", Toast.LENGTH_SHORT).show();
                }
            }
        }, true));

        brivaNixBasicMenu.addItem(new DebugActionItem("Pars更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new PluginUpgradeAction()));
        brivaNixBasicMenu.addItem(new DebugActionItem("ParsBundle信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DebugAction() {
            @Override
            public void execute() {
                StringBuilder sb = new StringBuilder();
                // Builds the text in two passes over the same map, so every summary line comes
                // before all the manifest blocks.
                Map<String, PackageInfo> allLoadedBundleInfos = Pars.getAllLoadedBundleInfos();
                for (PackageInfo bi : allLoadedBundleInfos.values()) {
                    sb.append(bi.getName()).append(":").append(bi.getVersion())
                            .append(" dl_state:").append(bi.getDownloadState())
                            .append(" type:").append(bi.getBundleType())
                            .append("\n");
                }
                //展示bundle的manifest信息
                for (PackageInfo bi : allLoadedBundleInfos.values()) {
                    sb.append(bi.getName()).append(":\n")
                            .append("manifest:").append(bi.mManifestContent)
                            .append("\n");
                }
                // The "urllist" file under the Pars base directory is appended as raw text, and
                // only when the file exists.
                String urlListConfFile = PackageManager.getParsBaseDir() + "/" + "urllist";
                File ulf = new File(urlListConfFile);
                if (ulf.exists()) {
                    // try-with-resources closes the stream even if reading fails, and the text
                    // read up to that point still reaches the dialog.
                    try (FileInputStream fis = new FileInputStream(urlListConfFile)) {
                        byte[] buf = new byte[4096];
                        int r = fis.read(buf);
                        // read returns -1 at end of file, which ends the loop. Each chunk of up to
                        // 4096 bytes gets its own newline, so a 5000-byte file shows a break after
                        // byte 4096.
                        while (r > 0) {
                            sb.append(new String(buf, 0, r)).append("\n");
                            r = fis.read(buf);
                        }
                    } catch (Exception e) {
                    }
                }
                BaseProDialog baseProDialog = new BaseProDialog(AppContextHolder.getContext());
                baseProDialog.setTitle("Pars Bundle Version Info");
                ScrollView scrollView = new ScrollView(AppContextHolder.getContext());
                baseProDialog.addNewRow().addView(scrollView, new LinearLayout.LayoutParams(
                        -1, DimenUtils.dpToPx(600.0F)));
                TextView tipTextView = new TextView(AppContextHolder.getContext());
                tipTextView.setText(sb.toString());
                scrollView.addView(tipTextView);
                baseProDialog.addNewRow().addBlankRow().addNewRow().addYesButton();
                baseProDialog.show();
            }
        }));
        // 是否保存图片
        brivaNixBasicMenu.addItem(new DebugSwitchItem("保存OCR图片（重启失效）", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        return saveOcrImage;
                    }

                    @Override
                    public void setValue(Object newValue) {
                        saveOcrImage = (boolean) newValue;
                    }
                },
                false));
        // 是否切换到pub
        brivaNixBasicMenu.addItem(new DebugSwitchItem("WebAR相机切换到PUB环境", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        return brivaNixSwitchToPub;
                    }

                    @Override
                    public void setValue(Object newValue) {
                        brivaNixSwitchToPub = (boolean) newValue;
                    }
                },
                true, "123"));
        return brivaNixBasicMenu;
    }
}
