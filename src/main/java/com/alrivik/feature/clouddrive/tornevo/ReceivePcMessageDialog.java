/*
 * Dialog that announces content received from a PC. It can show one message or a growing batch,
 * and its last message drives the cover, name, location and action views. The constructor inflates
 * the layout, then runs buildTitleText before the bind methods that read the title and unit it
 * sets; appendMessages repeats that sequence for new arrivals. Click handlers open or copy
 * content, dismiss the dialog and send a click stat. dismiss always records the messages as
 * handled and sends a close stat unless a handler set the handled flag first. Showing the dialog,
 * and each append, sends an exposure stat.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bririlin.browser.R;
import com.bririlin.sanxia.util.URLUtil;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveFileType;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.common2.PageHelper;
import app.filetype.FileHashUtils;
import util.DimenUtil;
import util.StringUtils2;
import imageloader.ImageRequestManager;
import transform.RoundedCornersTransform;
import app.clipboard.ClipboardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceivePcMessageDialog extends BaseProDialog {

    /**
     * This is the list object the caller passed in, not a copy, so appendMessages adds to the
     * caller's list; dismiss saves every entry, appended ones included.
     */
    private List<MutualPCMessageModel> messages;
    private String showPage;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView coverView;
    private TextView fileNameView;
    private TextView timeView;
    private Button knowButton;
    private Button viewButton;
    private Button detailButton;
    private RelativeLayout fileInfoBackground;
    private LinearLayout locationLayout;
    private ImageView locationIcon;
    private ImageView locationArrow;
    private ImageView actionIcon;
    private TextView resultView;
    /**
     * Always the last element of the most recent list given; single-message views and all click
     * handlers read only this entry.
     */
    private MutualPCMessageModel message;

    /**
     * title follows the fixed prefix in the dialog title; unit is the noun used after the count in
     * the subtitle and in the multi-item file-name suffix.
     */
    private static class TitleHolder {
        String title;
        String unit;
    }

    private TitleHolder titleHolder;
    /**
     * Set by clicks that open the received content, so dismiss skips the close stat; it must be
     * set before dismiss is called.
     */
    private boolean handled;

    public ReceivePcMessageDialog(Context context, List<MutualPCMessageModel> messages, String showPage) {
        super(context);

        this.messages = messages;
        // An empty list throws IndexOutOfBoundsException here; callers must pass at least one
        // message.
        this.message = messages.get(messages.size() - 1);
        this.showPage = showPage;
        LinearLayout dialogContentContainer = getCurrentRow();
        // Inflating against the current row resolves layout attributes without attaching; the view
        // is then added to a fresh row with explicit full-width, wrap-height params.
        View contentView = getLayoutInflater().inflate(R.layout.receive_pc_message_dialog, dialogContentContainer, false);
        addNewRow();
        LinearLayout linearLayout = getCurrentRow();
        linearLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = contentView.findViewById(R.id.tv_receive_title);
        subtitleView = contentView.findViewById(R.id.tv_receive_subtitle);
        coverView = contentView.findViewById(R.id.iv_file_cover);
        fileNameView = contentView.findViewById(R.id.tv_file_name);
        timeView = contentView.findViewById(R.id.tv_receive_time);
        knowButton = contentView.findViewById(R.id.btn_i_know);
        viewButton = contentView.findViewById(R.id.btn_go_view);
        detailButton = contentView.findViewById(R.id.btn_go_detail);
        fileInfoBackground = contentView.findViewById(R.id.rv_file_info_bg);
        locationLayout = contentView.findViewById(R.id.ll_file_result_location);
        locationIcon = contentView.findViewById(R.id.iv_result_location);
        locationArrow = contentView.findViewById(R.id.iv_result_location_arrow);
        actionIcon = contentView.findViewById(R.id.iv_action);
        resultView = contentView.findViewById(R.id.tv_result);

        // Must run before the title text and before bindSubtitle and bindFileName, which read
        // titleHolder.
        buildTitleText();
        titleView.setText("接收" + titleHolder.title);
        bindSubtitle();
        bindCover();
        bindActionIcon();
        bindFileName();
        bindTime();
        bindLocation();
        applyButtonStyles();
        knowButton.setOnClickListener(new DismissClickListener(this));
        fileInfoBackground.setOnClickListener(v -> onFileInfoClick(this, v));
        locationLayout.setOnClickListener(v -> onLocationClick(this, v));
        viewButton.setOnClickListener(v -> onViewFileClick(this, v));
        fileNameView.setOnClickListener(v -> onFileNameClick(this, v));
        detailButton.setOnClickListener(v -> onDetailClick(this, v));
        actionIcon.setOnClickListener(v -> onActionClick(this, v));
    }

    /**
     * Picks the title and unit from the message count and the last message's type: several
     * messages get the generic PC-content pair, a single non-text message the file pair, and a
     * single text message one of three pairs by its content.
     */
    private void buildTitleText() {
        titleHolder = new TitleHolder();
        if (messages.size() == 1) {
            if ("transfer_text".equals(message.getType())) {
                String uri = message.getExtra().getContent();
                // The document-link check runs before the generic URL check, so a link matching
                // both is titled as a document.
                if (PageHelper.isVtPlayerUrl(uri)) {
                    titleHolder.title = "夸克文档";
                    titleHolder.unit = "文档";
                } else if (URLUtil.isUrl(uri)) {
                    titleHolder.title = "网页";
                    titleHolder.unit = "链接";
                } else {
                    titleHolder.title = "文字";
                    titleHolder.unit = "消息";
                }
            } else {
                titleHolder.title = "文件";
                titleHolder.unit = "文件";
            }
        } else {
            titleHolder.title = " PC 端内容";
            titleHolder.unit = "内容";
        }
    }

    /**
     * Builds a subtitle of the form prefix + device + count + unit + noun and colours only the
     * count.
     */
    private void bindSubtitle() {
        // Collects distinct, non-empty device names in first-seen order; messages without device
        // info or with an empty name are skipped.
        List<String> deviceNames = new ArrayList<>();
        for (MutualPCMessageModel message : messages) {
            if (message.getDeviceInfo() != null) {
                if (!TextUtils.isEmpty(message.getDeviceInfo().getDeviceName())) {
                    String deviceName = message.getDeviceInfo().getDeviceName();
                    if (!deviceNames.contains(deviceName)) {
                        deviceNames.add(deviceName);
                    }
                }
            }
        }
        String deviceNameStr;
        // Only exactly one distinct name is shown by name; zero or several names fall back to the
        // generic PC label.
        if (deviceNames.size() == 1) {
            deviceNameStr = "「" + deviceNames.get(0) + "」";
        } else {
            deviceNameStr = "夸克 PC 端";
        }
        String unit = " 个";
        // The measure word changes only for a single text message whose content is not a URL; all
        // other cases keep the default.
        if (messages.size() == 1 && "transfer_text".equals(message.getType())) {
            MutualPCMessageModel pcMessageModel = message;
            String uri = pcMessageModel.getExtra().getContent();
            if (!URLUtil.isUrl(uri)) {
                unit = " 条";
            }
        }
        String prefix = "快传接收到来自" + deviceNameStr + "的 ";
        String content = prefix + messages.size() + unit + titleHolder.unit;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtil.getColor("quark_blue", 1));
        // The prefix ends in a space and unit starts with one, and the nouns contain none, so the
        // last space sits just after the count; for 3 messages the span covers only the digit 3,
        // from prefix.length() to prefix.length() + 1.
        spannableStringBuilder.setSpan(blueSpan, prefix.length(),
                content.lastIndexOf(" "),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero highlight colour keeps the TextView from tinting the text when it is pressed.
        subtitleView.setHighlightColor(0);
        subtitleView.setText(spannableStringBuilder);
    }

    /**
     * Shows the action icon only for a single text message: an arrow when the content is a URL,
     * which onActionClick opens, and a copy icon otherwise, which onActionClick copies to the
     * clipboard.
     */
    private void bindActionIcon() {
        if (messages.size() == 1 && "transfer_text".equals(message.getType())) {
            String url = message.getExtra().getContent();
            if (URLUtil.isUrl(url)) {
                actionIcon.setImageDrawable(ResourceUtil.getDrawable("ic_location_arrow.png"));
            } else {
                actionIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_alvania_share_copy.png"));
            }
            actionIcon.setVisibility(View.VISIBLE);
        } else {
            actionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses a placeholder drawable key for the last message: three fixed keys for document
     * links, URLs and plain text, or the file-name extension for files.
     */
    private void bindCover() {
        String fileExtension;
        if ("transfer_text".equals(message.getType())) {
            String msgContent = message.getExtra().getContent();
            if (PageHelper.isVtPlayerUrl(msgContent)) {
                fileExtension = "QLINK";
            } else if (URLUtil.isUrl(msgContent)) {
                fileExtension = "LINK";
            } else {
                fileExtension = "CONTENT";
            }
        } else {
            // For files the icon is looked up by extension, so a name without one falls back to
            // whatever CloudDriveFileType returns for an empty key.
            fileExtension = FileHashUtils.getExtension(message.getFileName());
        }
        // Only images and videos with a cover are loaded remotely
        if ((message.getFileType() == 2 || message.getFileType() == 3)
                && !TextUtils.isEmpty(message.getCover())) {
            LazyHeaders.Builder lazyHeadersBuilder = new LazyHeaders.Builder();
            // Adds the cloud-drive cookies for the cover URL to the Glide request headers; the
            // type icon shows as placeholder until the remote image loads.
            CloudDriveCookieModel.getInstance().addCookieHeaders(message.getCover(), lazyHeadersBuilder);
            GlideUrl imageUrl = new GlideUrl(message.getCover(), lazyHeadersBuilder.build());
            ((ImageRequestManager) Glide.with(mContext)).load(imageUrl)
                    .transform(new RoundedCornersTransform(8))
                    .placeholder(CloudDriveFileType.getDrawable(fileExtension))
                    .into(coverView);
        } else {
            coverView.setImageDrawable(CloudDriveFileType.getDrawable(fileExtension));
        }
    }

    /**
     * Ellipsizes the text message title or the file name with different limits, then adds a count
     * suffix when the dialog holds more than one message.
     */
    private void bindFileName() {
        String fileName;
        if ("transfer_text".equals(message.getType())) {
            int maxCharNum = 19;
            fileName = StringUtils2.ellipsize(message.getExtra().getMsgTitle(), maxCharNum, 0, true);
        } else {
            fileName = StringUtils2.ellipsize(message.getFileName(), 21, 7, true);
        }
        // For example, 3 file messages produce the last file's shortened name followed by the
        // suffix with 3 and the file noun.
        if (messages.size() > 1) {
            fileName += "等 " + messages.size() + " 个" + titleHolder.unit;
        }
        fileNameView.setText(fileName);
    }

    /**
     * Text messages show the location row only for document links, with the shortened link and no
     * arrow; other text hides the row. Files always show their parent folder and an arrow.
     */
    private void bindLocation() {
        if ("transfer_text".equals(message.getType())) {
            if (PageHelper.isVtPlayerUrl(message.getExtra().getContent())) {
                locationIcon.setImageDrawable(ResourceUtil.getDrawable("clouddrive_send_to_pc_qlink.png"));
                String locationText = StringUtils2.ellipsize(message.getExtra().getContent(), 25, 0, true);
                resultView.setText(locationText);
                locationArrow.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setImageDrawable(ResourceUtil.getDrawable("clouddrive_send_to_pc_location.png"));
            // An empty parent folder id or the id "0" shows the default location name instead of
            // pdirName.
            if (TextUtils.isEmpty(message.getPdirFid()) || TextUtils.equals(message.getPdirFid(), "0")) {
                resultView.setText(String.format(ResourceUtil.getString(R.string.mutual_file_location), ResourceUtil.getString(R.string.send_to_pc_file_location_default)));
            } else {
                resultView.setText(String.format(ResourceUtil.getString(R.string.mutual_file_location), message.getPdirName()));
            }
            resultView.setTextColor(ResourceUtil.getColor("text_grey2", 1));
            locationArrow.setImageDrawable(ResourceUtil.getDrawable("ic_location_arrow.png"));
            locationArrow.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the last message's event time as a relative string.
     */
    private void bindTime() {
        // The absolute difference makes event times up to a minute in the future also show the
        // "just now" string.
        long timeDiff = Math.abs(System.currentTimeMillis() - message.getEventTime());
        String timeStr;
        if (timeDiff < 60 * 1000L) {
            timeStr = ResourceUtil.getString(R.string.file_receive_event_time_just);
        } else {
            // Rounds to whole minutes; an event 5 minutes old yields the locale's "5 minutes ago",
            // and one more than a minute in the future yields a future phrase.
            timeStr = DateUtils.getRelativeTimeSpanString(
                    message.getEventTime(),
                    System.currentTimeMillis(),
                    60 * 1000L).toString();
        }
        timeView.setText(timeStr);
    }

    /**
     * Styles the detail and dismiss buttons with 12dp rounded backgrounds; the view button's
     * background is set only in onThemeChange.
     */
    private void applyButtonStyles() {
        int defaultValue = ResourceUtil.sDefaultValue;
        detailButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), ResourceUtil.getColor("button_lightblue", 1)));
        detailButton.setTextColor(0xFF0D53FF);
        detailButton.setText(ResourceUtil.getString(R.string.view_receive_file));

        knowButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), ResourceUtil.getColor("onpage_bg_grey", 1)));
        knowButton.setTextColor(ResourceUtil.getColor("text_black", 1));
    }

    /**
     * Text messages open only when the content is a URL; files open the self chat at the file's
     * fid.
     */
    public static void onFileInfoClick(ReceivePcMessageDialog dialog, View v) {
        if ("transfer_text".equals(dialog.message.getType())) {
            String content = dialog.message.getExtra().getContent();
            if (!URLUtil.isUrl(content)) {
                // Non-URL text returns without dismissing or reporting, so tapping the card does
                // nothing for plain text.
                return;
            }
            CloudDriveHelper.openUrlPage(content, false, false);
        } else {
            TorneVoManager.openSelfChat(true, dialog.message.getFid(),
                    null, "news", null);
        }
        // handled is set before dismiss so the close stat is not sent for this click.
        dialog.handled = true;
        dialog.dismiss();
        // The click is reported after dismiss, so the saving of handled messages in dismiss
        // happens first.
        dialog.reportReceiveClick(dialog.messages.size() == 1 ? "news_receive_file" : "news_receive_multiple", "", System.currentTimeMillis());
    }

    /**
     * Opens a document link, or the parent folder for files; other text does nothing but dismiss.
     * Because handled stays false, dismiss also sends a close stat.
     */
    public static void onLocationClick(ReceivePcMessageDialog dialog, View v) {
        if ("transfer_text".equals(dialog.message.getType())) {
            String content = dialog.message.getExtra().getContent();
            if (PageHelper.isVtPlayerUrl(content)) {
                CloudDriveHelper.openUrlPage(content, false, false);
            }
        } else {
            TorneVoManager.openCloudDriveFiles(dialog.message.getPdirFid());
        }
        dialog.dismiss();
        dialog.reportReceiveClick(dialog.messages.size() == 1 ? "news_receive_file" : "news_receive_multiple", "file_location", System.currentTimeMillis());
    }

    /**
     * Opens a URL or copies plain text and shows a toast. Non-text messages do nothing here, and
     * their icon is hidden anyway. handled stays false, so a close stat follows.
     */
    public static void onActionClick(ReceivePcMessageDialog dialog, View v) {
        if ("transfer_text".equals(dialog.message.getType())) {
            String content = dialog.message.getExtra().getContent();
            if (URLUtil.isUrl(content)) {
                CloudDriveHelper.openUrlPage(content, false, false);
            } else {
                ClipboardHelper.getInstance().setText(content);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.context_menu_webview_copy_link_toast_text), 0);
            }
        }
        dialog.dismiss();
        dialog.reportReceiveClick(dialog.messages.size() == 1 ? "news_receive_file" : "news_receive_multiple", "", System.currentTimeMillis());
    }

    /**
     * Opens the self chat at the last message's fid. Unlike the view button it leaves handled
     * false, so dismiss also reports a close.
     */
    public static void onFileNameClick(ReceivePcMessageDialog dialog, View v) {
        TorneVoManager.openSelfChat(true, dialog.message.getFid(),
                null, "news", null);
        dialog.dismiss();
        dialog.reportReceiveClick(dialog.messages.size() == 1 ? "news_receive_file" : "news_receive_multiple", "click_file", System.currentTimeMillis());
    }

    /**
     * Same navigation as onFileNameClick, but sets handled so only the click stat is sent, tagged
     * as the receive button.
     */
    public static void onViewFileClick(ReceivePcMessageDialog dialog, View v) {
        TorneVoManager.openSelfChat(true, dialog.message.getFid(),
                null, "news", null);
        dialog.handled = true;
        dialog.dismiss();
        dialog.reportReceiveClick(dialog.messages.size() == 1 ? "news_receive_file" : "news_receive_multiple", "receive_file_btn", System.currentTimeMillis());
    }

    /**
     * Opens the self chat with a false first argument, unlike the other handlers. It reports under
     * the im click names, single or multiple, with no button type.
     */
    public static void onDetailClick(ReceivePcMessageDialog dialog, View v) {
        TorneVoManager.openSelfChat(false, dialog.message.getFid(),
                null, "news", null);
        dialog.handled = true;
        dialog.dismiss();
        String prefix = dialog.messages.size() == 1 ? "news_receive_im" : "news_receive_multiple_im";
        dialog.reportReceiveClick(prefix, "", System.currentTimeMillis());
    }

    /**
     * Sends one click stat describing the last message, the message count and the timing from the
     * first message to the click. spm names the click and buttonType, when non-empty, adds
     * btn_type.
     */
    private void reportReceiveClick(String spm, String buttonType, long clickTime) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("fid", message.getFid());
        argsMap.put("file_source", message.getFileSource());
        argsMap.put("file_type", PageHelper.fileCategoryName(message.getFileType()));
        // Without extra data the source is reported as "unknown"; buildStatsParams leaves the key
        // out instead.
        argsMap.put("from_where", message.getExtra() != null
                ? PageHelper.toAlrivikAndroidId(message.getExtra().getFromwhere())
                : "unknown");
        // format is always taken from the file name, text messages included.
        String fileExtension = FileHashUtils.getExtension(message.getFileName());
        argsMap.put("format", fileExtension);
        argsMap.put("file_num", String.valueOf(messages.size()));
        if (!TextUtils.isEmpty(buttonType)) {
            argsMap.put("btn_type", buttonType);
        }
        argsMap.put("show_page", showPage);
        if ("transfer_text".equals(message.getType())) {
            String content = message.getExtra().getContent();
            String type;
            if (PageHelper.isVtPlayerUrl(content)) {
                type = "wendang";
            } else if (URLUtil.isUrl(content)) {
                type = "web";
            } else {
                type = "text";
            }
            argsMap.put("type", type);
        } else {
            argsMap.put("type", "file");
        }
        argsMap.put("num", String.valueOf(messages.size()));
        boolean isSingle = messages.size() == 1;
        argsMap.put("click_time", String.valueOf(clickTime));
        // Timing is measured from the first message, so after appends time_interval grows with the
        // oldest event; for example a message at 1,000 ms clicked at 61,000 ms gives 60000.
        if (!messages.isEmpty()) {
            argsMap.put("msg_time", String.valueOf(messages.get(0).getEventTime()));
            argsMap.put("time_interval", String.valueOf(clickTime - messages.get(0).getEventTime()));
        }
        CloudDriveStats.clickStat("Page_home_default", "8937521"
                , "news"
                , isSingle ? "receive" : "receive_multiple"
                , spm
                , "unknown", argsMap);
    }

    /**
     * Sends an exposure stat with the shared parameters plus show time and the interval from the
     * first message's event time.
     */
    private void reportShowStats() {
        boolean isSingle = messages.size() == 1;
        HashMap<String, String> argsMap = buildStatsParams();
        argsMap.put("show_time", String.valueOf(System.currentTimeMillis()));
        if (!messages.isEmpty()) {
            argsMap.put("msg_time", String.valueOf(messages.get(0).getEventTime()));
            argsMap.put("time_interval", String.valueOf(System.currentTimeMillis() - messages.get(0).getEventTime()));
        }
        CloudDriveStats.exposureStat("Page_home_default", "8937521"
                , "news"
                , isSingle ? "receive" : "receive_multiple"
                , isSingle ? "news_receive_display" : "news_receive_multiple_display"
                , "unknown", argsMap);
    }

    /**
     * Shared parameters for the exposure and close stats: file_num and num both hold the message
     * count, and type follows the same document, web, text and file order as reportReceiveClick.
     */
    private HashMap<String, String> buildStatsParams() {
        HashMap<String, String> argsMap = new HashMap<>();
        String fileCount = String.valueOf(messages.size());
        argsMap.put("file_num", fileCount);
        argsMap.put("num", fileCount);
        if (message.getExtra() != null) {
            String fromWhere = PageHelper.toAlrivikAndroidId(message.getExtra().getFromwhere());
            argsMap.put("from_where", fromWhere);
        }
        argsMap.put("show_page", showPage);
        if ("transfer_text".equals(message.getType())) {
            String url = message.getExtra().getContent();
            String type;
            if (PageHelper.isVtPlayerUrl(url)) {
                type = "wendang";
            } else if (URLUtil.isUrl(url)) {
                type = "web";
            } else {
                type = "text";
            }
            argsMap.put("type", type);
        } else {
            argsMap.put("type", "file");
        }
        return argsMap;
    }

    /**
     * Appends a new batch, makes its last entry the current message and rebinds every view,
     * including the title text.
     */
    public void appendMessages(List<MutualPCMessageModel> messages, String showPage) {
        this.messages.addAll(messages);
        // This reads the parameter, which shadows the field; after addAll its last element is also
        // the combined list's last, but an empty batch throws here.
        this.message = messages.get(messages.size() - 1);
        this.showPage = showPage;
        buildTitleText();
        String newTitle = "接收" + titleHolder.title;
        titleView.setText(newTitle);
        bindSubtitle();
        bindFileName();
        // Rebinding updates the detail button's text and colours, which applyButtonStyles sets
        // along with the backgrounds.
        applyButtonStyles();
        bindLocation();
        bindTime();
        bindCover();
        bindActionIcon();
        // Every append sends another exposure stat for the enlarged batch.
        reportShowStats();
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss path, so all shown messages, appended ones included, are marked
        // handled whether or not the user opened anything.
        MutualMessageManager.getInstance().saveHandledMessages(messages);
        // Dismissals without an opening click, such as the dismiss button, the location, action
        // and file-name clicks, or other dismiss paths, send a close stat here.
        if (!handled) {
            boolean isSingle = messages.size() == 1;
            HashMap<String, String> argsMap = buildStatsParams();
            argsMap.put("click_time", String.valueOf(System.currentTimeMillis()));
            if (!messages.isEmpty()) {
                argsMap.put("msg_time", String.valueOf(messages.get(0).getEventTime()));
                argsMap.put("time_interval", String.valueOf(System.currentTimeMillis() - messages.get(0).getEventTime()));
            }
            CloudDriveStats.clickStat("Page_home_default", "8937521"
                    , "news"
                    , isSingle ? "receive" : "receive_multiple"
                    , isSingle ? "news_receive_close" : "news_receive_multiple_close"
                    , "unknown", argsMap);
        }
        super.dismiss();
    }

    /**
     * Reapplies theme colours; the view button background is chosen here by night mode, so the
     * button keeps its layout default until a theme change occurs.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        boolean isNightMode = ResourceUtil.isNightMode();
        titleView.setTextColor(ResourceUtil.getColor("text_black", 1));
        fileNameView.setTextColor(ResourceUtil.getColor("text_black", 1));
        timeView.setTextColor(ResourceUtil.getColor("text_grey2", 1));
        fileInfoBackground.setBackground(ResourceUtil.getDrawable("clouddrive_send_to_pc_bg.xml"));
        if (isNightMode) {
            viewButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), ResourceUtil.getColor("button_lightblue", 1)));
        } else {
            // Day mode uses a fixed light-blue colour instead of the theme resource used at night.
            viewButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFFE9F2FF));
        }
    }

    /**
     * The exposure stat is sent after super.show(), on every show call.
     */
    @Override
    public void show() {
        super.show();
        reportShowStats();
    }
}
