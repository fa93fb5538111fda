/*
 * Builds the "WEB AR" developer-settings group. Four toggles keep their values in public static
 * fields, so they live only in memory and return to their initial values each time the process
 * starts. Two other toggles and the download-interception value are stored in PreferenceStore and
 * survive restarts. Action rows hand off to separate action classes, and two rows open a
 * scrollable dialog that lists either the UCache bundles or the loaded Pars bundles, the Pars one
 * adding their manifests and the stored url list file.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import appcontext.AppContextHolder;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialogRow;
import com.alrivik.ui.resource.ResourceUtil;

import devcallback.ActionCallback;
import devcallback.BooleanValueAccessor;
import devcallback.StringValueAccessor;
import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;
import fv2.PreferenceStore;
import util.DimenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

public class BrivaNixDevSettings {

    /**
     * Initial values used until a toggle changes them in this process: both detectors on, OCR
     * image saving off and the PUB camera environment off.
     */
    public static boolean qrDetectorEnabled = true;
    public static boolean coarseDetectorEnabled = true;
    public static boolean saveOcrImage = false;
    public static boolean brivaNixUsePubEnv = false;

    public static DevSettingGroup createBrivaNixItems() {
        DevSettingGroup group = new DevSettingGroup("WEB AR", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        DebugValueItem item;
        item = new DebugValueItem(
                "二维码detector",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        return qrDetectorEnabled;
                    }

                    @Override
                    public void setValue(Object obj) {
                        // The unboxing cast throws if it is handed null or a non-Boolean value,
                        // and the same holds for every boolean setter in this group.
                        qrDetectorEnabled = (boolean) obj;
                    }
                },
                true
        );
        group.addItem(item);

        item = new DebugValueItem(
                "粗分类detector",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        return coarseDetectorEnabled;
                    }

                    @Override
                    public void setValue(Object obj) {
                        coarseDetectorEnabled = (boolean) obj;
                    }
                },
                false
        );
        group.addItem(item);

        item = new DebugValueItem(
                "预decode二维码",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        // An unset key reads as false here, while the external-camera key below
                        // reads as true when unset.
                        return PreferenceStore.getBoolean("brivanix_pre_decode_qrcode", false);
                    }

                    @Override
                    public void setValue(Object obj) {
                        // Written straight to PreferenceStore, so unlike the static flags this
                        // choice survives a restart.
                        PreferenceStore.putBoolean("brivanix_pre_decode_qrcode", (boolean) obj);
                    }
                },
                true
        ) ;
        group.addItem(item);

        item = new DebugValueItem(
                "是否允许外置相机",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        // Reads as true when never set, so the external camera is allowed by
                        // default.
                        return PreferenceStore.getBoolean("weabar_enable_export_camera", true);
                    }

                    @Override
                    public void setValue(Object obj) {
                        PreferenceStore.putBoolean("weabar_enable_export_camera", (boolean) obj);
                    }
                },
                true
        ) ;
        group.addItem(item);

        group.addItem(new ActionItem("图片空间测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new PicspaceTestAction()));

        group.addItem(new ActionItem("UCache更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ClearUCacheBundlesAction()));

        group.addItem(new ActionItem("UCacheBundle信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void onAction() {
                // Builds one line per bundle in the map's iteration order, in the form
                // name:version dl_state:state type:type. An empty map leaves the dialog text
                // empty.
                StringBuilder sb = new StringBuilder();
                for(UCacheBundleInfo info : UCacheBundleManager.getInstance().getBundleInfoMap().values()) {
                    sb.append(info.getName()).append(":").append(info.getVersion()).append(" dl_state:").
                            append(info.getDownloadState()).append(" type:").append(info.getBundleType()).append("\n");
                }
                BaseProDialog baseProDialog = new BaseProDialog(AppContextHolder.getCurrentContext());
                baseProDialog.setTitle("UCache Bundle Version Info");
                // The text sits in a ScrollView whose height is fixed at 600 dp converted to
                // pixels, so a long list scrolls instead of stretching the dialog.
                ScrollView scrollView = new ScrollView(AppContextHolder.getCurrentContext());
                ProDialogRow row = baseProDialog.addNewRow();
                int density = ResourceUtil.sDensityDpi;
                row.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(600.0F)));
                TextView tv = new TextView(AppContextHolder.getCurrentContext());
                tv.setText(sb.toString());
                scrollView.addView(tv);
                // The chain adds a blank row and then a row holding the yes button under the text.
                baseProDialog.addNewRow().addBlankRow().addNewRow().addYesButton();
                baseProDialog.show();
            }
        }));

        group.addItem(new DebugValueItem("资源下载拦截策略(0:关闭 1:开启 2:走正常逻辑)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new StringValueAccessor() {

                @Override
                public Object getValue() {
                    // Reads as "2" when unset, which the label calls the normal logic. The value
                    // is kept as a string.
                    return PreferenceStore.getString("bandwidth_intercept_local", "2");
                }

                @Override
                public void setValue(Object obj) {
                    String val = (String) obj;
                    // parseInt only checks that the text is a whole number, so "5" or "-1" is
                    // stored as well. "1.5", "abc", empty text or null raise
                    // NumberFormatException, which only shows the toast.
                    try {
                        // only numeric input is accepted
                        Integer.parseInt(val);
                        // The value is stored only after the parse succeeds, so rejected input
                        // leaves the previous value in place.
                        PreferenceStore.putString("bandwidth_intercept_local", val);
                    } catch (Exception e) {
                        Toast.makeText(AppContextHolder.getApplicationContext(), "参数不符合规范", Toast.LENGTH_SHORT).show();
                    }
                }
            },
            true
        ));

        group.addItem(new ActionItem("Pars更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new PluginUpgradeAction()));

        group.addItem(new ActionItem("ParsBundle信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void onAction() {
                StringBuilder sb = new StringBuilder();
                // Makes two passes over the same map, first for the summary lines and then for
                // each bundle's manifest content, so all summaries come before any manifest.
                Map<String, PackageInfo> packageInfoMap = Pars.getAllLoadedBundleInfos();
                for(PackageInfo info : packageInfoMap.values()) {
                    sb.append(info.getName()).append(":").append(info.getVersion()).append(" dl_state:").
                            append(info.getDownloadState()).append(" type:").append(info.getBundleType()).append("\n");
                }
                for(PackageInfo info : packageInfoMap.values()) {
                    sb.append(info.getName()).append(":\n").append("manifest:").
                            append(info.mManifestContent).append("\n");
                }
                // append the url list file kept in the Pars base directory, if present
                String filePath = PackageManager.getParsBaseDir()+"/urllist";
                File file = new File(filePath);
                if(file.exists()) {
                    try {
                        // Reads in 4096-byte chunks and appends a newline after each chunk. A
                        // 5000-byte file therefore shows as 4096 bytes, a newline, the remaining
                        // 904 bytes and another newline. Bytes are decoded with the platform
                        // default charset.
                        FileInputStream inputStream = new FileInputStream(filePath);
                        byte[] content =new byte[4096];
                        int read = inputStream.read(content);
                        while (read > 0) {
                            sb.append(new String(content, 0, read)).append("\n");
                            read = inputStream.read(content);
                        }
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
                // Uses the same dialog layout as the UCache info row.
                BaseProDialog baseProDialog = new BaseProDialog(AppContextHolder.getCurrentContext());
                baseProDialog.setTitle("Pars Bundle Version Info");
                ScrollView scrollView = new ScrollView(AppContextHolder.getCurrentContext());
                ProDialogRow row = baseProDialog.addNewRow();
                int density = ResourceUtil.sDensityDpi;
                row.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(600.0F)));
                TextView tv = new TextView(AppContextHolder.getCurrentContext());
                tv.setText(sb.toString());
                scrollView.addView(tv);
                baseProDialog.addNewRow().addBlankRow().addNewRow().addYesButton();
                baseProDialog.show();
            }
        }));

        group.addItem(new DebugValueItem(
                "保存OCR图片（重启失效）",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        // This flag lives only in the static field, which matches the label's note
                        // that it is lost on restart.
                        return saveOcrImage;
                    }

                    @Override
                    public void setValue(Object obj) {
                        saveOcrImage = (boolean) obj;
                    }
                },
                false
        ));

        group.addItem(new DebugValueItem(
                "WebAR相机切换到PUB环境",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        // Like the other static flags, it goes back to false each time the process
                        // starts.
                        return brivaNixUsePubEnv;
                    }

                    @Override
                    public void setValue(Object obj) {
                        brivaNixUsePubEnv = (boolean) obj;
                    }
                },
                true,
                "123"
        ));

        return group;
    }

}
