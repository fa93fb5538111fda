/*
 * Pass-through activity that turns the incoming intent into a launch intent for the office viewer
 * and then finishes at once. It forwards the office extras and adds free-convert tips based on
 * login and membership, the cloud-upload state, the proxy handler class and the multi-process
 * flag. It also adds toolbar and bottom-bar switches and an optional custom bottom-bar class. It
 * then asks the office SDK module to open the viewer.
 */
package com.alrivik.office;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.module.CustomBottomBarConfig;
import com.alrivik.office.module.IOfficeSdkModule;

import office.bottombar.BottomBarConfigRegistry;
import media.MediaMetadataParser;

public class UCOfficePreActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The no-title feature has to be requested before super.onCreate sets up the window;
            // any failure is ignored.
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        Intent originIntent = getIntent();
        // Read from the incoming intent, because buildForwardIntent does not carry this extra.
        boolean enableAnim = originIntent.getBooleanExtra("enable_anim", false);
        Intent newIntent = OfficeIntentUtil.buildForwardIntent(originIntent);
        // Free-convert tips are shown to anyone who is not both logged in and a member.
        boolean useFreeTips = !AccountManager.getInstance().isLogin() || !MemberModel.getInstance().isMember();
        newIntent.putExtra("office_use_free_convert_tips", useFreeTips);
        //upload cloud
        String docPath;
        if (newIntent.hasExtra("office_file_path")) {
            docPath = newIntent.getStringExtra("office_file_path");
        } else {
            docPath = newIntent.getDataString();
        }
        // A failed database check is logged and treated as not uploaded.
        boolean alreadyUpload = false;
        try {
            alreadyUpload = OfficeIntentUtil.hasUploadedToCloud(docPath);
        } catch (Exception e) {
            Log.e("OfficeIntentUtil", "checkHasUploadCloud error", e);
        }
        newIntent.putExtra("office_already_upload", alreadyUpload);
        newIntent.putExtra("office_proxy_handler_class", UcOfficeProxyHandler.class.getName());
        newIntent.putExtra("office_enable_multi_process", OfficeProxy.isMultiProcessEnabled());
        //toolbar style
        int toolbarStyle = 2;
        // An explicit style from the caller wins. Otherwise the local setting is used, which
        // defaults to the remote config value, with 2 as the fallback there.
        if (newIntent.hasExtra("style")) {
            toolbarStyle = newIntent.getIntExtra("style", 2);
        } else {
            toolbarStyle = SettingFlags.getIntValue("office_toolbar_style",
                    MediaMetadataParser.parseInt(CMSService.getInstance().getParamConfig("uc_office_tool_bar_style", String.valueOf(2)), 2));
        }
        //bottom bars visiable config
        newIntent.putExtra("bottomBarOpenOnPCEnable",
                "1".equals(CMSService.getInstance().getParamConfig("cms_office_enable_open_by_pc", "0")));
        // Styles decide where share and print appear. 1 shares from the bottom bar with no
        // printer, and 2 shares from the top bar with a printer. 3 is like 1 but with a printer
        // and no upload, and 0 is like 2 without a printer. Any other value sets none of these
        // extras.
        switch (toolbarStyle) {
            case 1:
                newIntent.putExtra("bottomBarPrinterEnable", false);
                newIntent.putExtra("topBarShareEnable", false);
                newIntent.putExtra("bottomBarShareEnable", true);
                break;
            case 2:
                newIntent.putExtra("bottomBarPrinterEnable", true);
                newIntent.putExtra("topBarShareEnable", true);
                newIntent.putExtra("bottomBarShareEnable", false);
                break;
            case 3:
                newIntent.putExtra("bottomBarPrinterEnable", true);
                newIntent.putExtra("bottomBarUploadEnable", false);
                newIntent.putExtra("topBarShareEnable", false);
                newIntent.putExtra("bottomBarShareEnable", true);
                break;
            case 0:
                newIntent.putExtra("bottomBarPrinterEnable", false);
                newIntent.putExtra("topBarShareEnable", true);
                newIntent.putExtra("bottomBarShareEnable", false);
        }
        String barStyleKey = newIntent.getStringExtra("custom_bottom_bar_style");
        // Only the class name of a registered config is passed; a missing or unknown key adds
        // nothing.
        CustomBottomBarConfig customConfig = BottomBarConfigRegistry.getConfig(barStyleKey);
        if (customConfig != null) {
            newIntent.putExtra("office_custom_bottom_bar_config_class", customConfig.getClass().getName());
        }
        IOfficeSdkModule ucOfficeService = (IOfficeSdkModule) UCOfficeService.getInstance().getModule();
        ucOfficeService.openActivity(this, newIntent);
        // The transition is set after the viewer is started and before finish, so it applies to
        // this launch.
        if (enableAnim) {
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_no_anim);
        }
        // Finishing right away keeps this activity out of the back stack.
        finish();
    }
}
