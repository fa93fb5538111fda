/*
 * Shows the current book's name, cloud location, size and added date, all read once from the
 * ReaderHost's ReadBookInfo when the dialog is built. Tapping the location starts a background
 * request to the cloud drive file-info endpoint with signed account headers. The request takes the
 * fid of the last full_path entry, opens a Flutter file-list page for it through SchemeNavigator,
 * and then dismisses the dialog. When audio is enabled, the audio float view is shown again 500 ms
 * after navigation.
 */
package com.uc.application.novel.readerbusiness.opera.clouddrive;

import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.audio.AudioFloatViewManager;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import appconfig.ConfigHelper;
import readerhost.ReaderHost;
import util.DimenUtil;

public class FileDetailDialog extends BaseProDialog {
    /**
     * All four value views are filled once in the constructor and never refreshed, so a later
     * change to the book is not shown.
     */
    private TextView fileNameView;
    private TextView fileLocationView;
    private TextView fileSizeView;
    private TextView fileTimeView;

    public FileDetailDialog(final ReaderHost mController) {
        super(mController.getActivity());
        ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        layoutParams.width = DimenUtil.getScreenWidth();
        int density = ResourceUtil.sDensity;
        layoutParams.height = DimenUtil.dpToPx(300);
        mRoot.setLayoutParams(layoutParams);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        ConstraintLayout container = (ConstraintLayout) getLayoutInflater().inflate(R.layout.clouddrive_novel_detail_dialog_layout, null);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.leftMargin = DimenUtil.dpToPx(30);
        containerLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        containerLayoutParams.topMargin = DimenUtil.dpToPx(30);
        mRoot.addView(container, containerLayoutParams);
        ((TextView) container.findViewById(R.id.clouddrive_head_detail)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        ((TextView) container.findViewById(R.id.clouddrive_file_name)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        fileNameView = container.findViewById(R.id.clouddrive_file_name_value);
        fileNameView.setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        ((TextView) container.findViewById(R.id.clouddrive_file_location)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        fileLocationView = container.findViewById(R.id.clouddrive_file_location_value);
        ((TextView) container.findViewById(R.id.clouddrive_file_size)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        fileSizeView = container.findViewById(R.id.clouddrive_file_size_value);
        fileSizeView.setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        ((TextView) container.findViewById(R.id.clouddrive_file_time)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        fileTimeView = container.findViewById(R.id.clouddrive_file_time_value);
        fileTimeView.setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        // Declared final so the click listener and its background Runnable can use the same book
        // info later.
        final ReadBookInfo mReadBookInfo = mController.getReadBookInfo();
        fileNameView.setText(mReadBookInfo.getBookName());
        // The location is a fixed label prefix joined directly to the stored file path, with no
        // separator.
        fileLocationView.setText("示例网盘" + mReadBookInfo.getFilePath());
        // Formatter.formatFileSize picks a unit that fits the byte count and formats it for the
        // context's locale.
        fileSizeView.setText(Formatter.formatFileSize(getContext(), mReadBookInfo.getBookDownSize()));
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();
        // getAddTime is treated as seconds. Multiplying by the long 1000L keeps the millisecond
        // value in long range, for example 1700000000 s becomes 1700000000000 ms.
        date.setTime(mReadBookInfo.getAddTime() * 1000L);
        fileTimeView.setText(dateFormat.format(date));
        addNoButton();

        fileLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network call and JSON parsing run on a ThreadManager worker, keeping the
                // blocking execute() off the UI thread.
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The book id is sent as the fid query parameter. _fetch_full_path=1
                            // is added next so the response includes the full_path array read
                            // below.
                            String encodeUrl = URLUtil.addParam("https://drive.example/1/clouddrive/file/info?uc_param_str=dtmtutpcsnnnvebipfdnprfr", "fid", mReadBookInfo.getBookId(), true);
                            String url = URLUtil.addParam(encodeUrl, "_fetch_full_path", "1", true);

                            // The same millisecond value goes into the X-U-VCODE header and is the
                            // input to getSign, so the header and signature must come from this
                            // one value.
                            long vcode = System.currentTimeMillis();
                            String wgKps = NovelSDKEngine.getInstance().getAccountService().getKpsWg();
                            String signWg = NovelSDKEngine.getInstance().getAccountService().getSign(String.valueOf(vcode));
                            HttpRequest.Builder requestBuilder = Http.get(url);
                            requestBuilder.contentType("application/json");
                            requestBuilder.addHeader("X-U-KPS-WG", wgKps);
                            requestBuilder.addHeader("X-U-VCODE", String.valueOf(vcode));
                            requestBuilder.addHeader("X-U-SIGN-WG", signWg);
                            HttpResponse response = requestBuilder.execute();
                            String result = new String(response.data());

                            JSONObject jsonObject = new JSONObject(result);
                            // On any non-zero code the worker returns silently: the dialog stays
                            // open and nothing is opened.
                            if (jsonObject.getInt("code") != 0) {
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            // If the response has no full_path, fid stays an empty string and
                            // navigation still happens with that empty id.
                            String fileId = "";
                            if (data.has("full_path")) {
                                JSONArray fullPath = data.getJSONArray("full_path");
                                // Takes the deepest entry of the path. An empty array makes
                                // getJSONObject(-1) throw, and the catch below swallows it, so
                                // nothing happens.
                                JSONObject lastObj = fullPath.getJSONObject(fullPath.length() - 1);
                                fileId = lastObj.getString("fid");
                            }
                            // Produces
                            // {"params":{"fid":...},"flutter_view_mode":{"immerse":true}}, which
                            // is URL-encoded as UTF-8 into qk_params.
                            JSONObject fileIdPayload = new JSONObject();
                            JSONObject params = new JSONObject();
                            params.put("fid", fileId);
                            fileIdPayload.put("params", params);
                            JSONObject flutterViewMode = new JSONObject();
                            flutterViewMode.put("immerse", true);
                            fileIdPayload.put("flutter_view_mode", flutterViewMode);

                            String jumpUrl = "http://www.drive.example"
                                    + "?qk_tech=flutter"
                                    + "&qk_biz=cloud_disk"
                                    + "&qk_module=/clouddrive/files"
                                    + "&qk_params=" + URLEncoder.encode(fileIdPayload.toString(), "UTF-8");
                            final int pauseDelay = 500;
                            SchemeNavigator.open(jumpUrl);
                            // The audio float view is shown again only when TTS audio is enabled.
                            // The 500 ms delay lets it appear after the opened page.
                            if (TtsSpeakerHelper.isAudioEnabled()) {
                                ThreadManager.postDelayed(2, new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioFloatViewManager.getInstance().show();
                                        AudioFloatViewManager.getInstance().updateVisibility(true);
                                    }
                                }, pauseDelay);
                            }
                            // Reached only when every earlier step succeeded. Any exception skips
                            // it and leaves the dialog open with no message.
                            FileDetailDialog.this.dismiss();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
            }
        });
    }
}
