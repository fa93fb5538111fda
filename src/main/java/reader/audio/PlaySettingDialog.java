/*
 * Builds a bottom-anchored playback settings sheet with three rows: a switch for playing alongside
 * other apps, and two status rows for power-save mode and battery optimization that open system
 * settings screens when tapped. onCreateContentView builds the whole view tree in code and keeps
 * the two status TextViews in fields. onDialogShow and onActivityResult query the system state
 * again and rewrite those labels, because the user may change the settings outside the dialog. The
 * settings screens are started from the top activity with request codes 1001 and 1002, so the
 * labels refresh on return only if that activity forwards its results to onActivityResult. Each
 * switch change and each forwarded result is reported through trackEvent, which adds the book's
 * fields.
 */
package reader.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.view.RoundRectDrawable;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.ui.component.commen.NovelToggleButton;

import appconfig.ConfigHelper;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

import app.service.api.EventService;

import service.Services;

import prefs.PrefUtils;

import dialog.BaseDialog;

import app.AppContext;

import background.RoundBackground;

public class PlaySettingDialog extends BaseDialog {
    /**
     * Optional book context; when null, tracking events carry no book_id, book_type or book_name.
     */
    private ReadBookInfo bookInfo;
    /**
     * Both status views are created in onCreateContentView and are null until then; onDialogShow
     * checks for that, onActivityResult does not.
     */
    private TextView powerSaveStatus;
    private TextView batteryStatus;

    /**
     * Taps outside the sheet do not close it, but the back key does.
     */
    public PlaySettingDialog(Context context, ReadBookInfo bookInfo) {
        super(context, 4);
        setOutsideCancelable(false);
        setBackCancelable(true);
        this.bookInfo = bookInfo;
    }

    /**
     * Reports whether power-save mode is on. For two specific manufacturers it first reads a
     * vendor-specific Settings.System key and compares it with a fixed value. If that key is
     * missing or unreadable, the exception is swallowed and it falls through to
     * PowerManager.isPowerSaveMode, which is also the path for every other or empty manufacturer
     * string. A true result makes the row show the not-set label.
     */
    @SuppressLint("NewApi")
    private boolean isPowerSaveMode2(){
        String manufacturer = Build.MANUFACTURER;

        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.equalsIgnoreCase("Xiaomi")) {
                try {
                    int result_mi = Settings.System.getInt(getDialogContext().getContentResolver(), "POWER_SAVE_MODE_OPEN");
                    return result_mi == 1;
                } catch (Exception e) {
                }
            } else if (manufacturer.equalsIgnoreCase("Huawei") || manufacturer.equalsIgnoreCase("HONOR")) {

                try {
                    int result_ma = Settings.System.getInt(getDialogContext().getContentResolver(), "SmartModeStatus");
                    return result_ma == 4;
                } catch (Exception e) {

                }
            }
        }

        PowerManager powerManager = (PowerManager) this.getDialogContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /**
     * Asks PowerManager whether this app's own package is exempt from battery optimization; true
     * makes the row read as set and turns its tap into a no-op.
     */
    private boolean isIgnoringBatteryOptimizations2() {
        PowerManager powerManager = (PowerManager) this.getDialogContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(getDialogContext().getPackageName());
    }

    /**
     * Builds the content in code: a vertical LinearLayout holding the title, three setting rows
     * and a confirm button. Colours are picked by night mode once, here, so a mode change while
     * the dialog is open does not restyle it. Assigning powerSaveStatus and batteryStatus is a
     * side effect that the later refresh methods rely on.
     */
    @SuppressLint("NewApi")
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        Context context = this.getDialogContext();
        LinearLayout root = new LinearLayout(context);
        float tr = DensityUtils.dip2px(getDialogContext(), 24f);
        float br = DensityUtils.dip2px(getDialogContext(), 24f);
        int backgroundCor = this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9_1 : R.color.CO9_1);
        ShapeDrawable shapeDrawable = new RoundRectDrawable();
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners round by 24dp and the bottom edge stays square.
        shapeDrawable.setShape(new RoundRectShape(new float[]{tr, tr, br, br, 0, 0, 0, 0}, null, null));
        if (shapeDrawable.getPaint() != null) {
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setColor(backgroundCor);
        }
        root.setBackground(shapeDrawable);
        root.setOrientation(LinearLayout.VERTICAL);
        // The fixed children take 30 (title margin) + 20 + 60 + 94 + 94 + 50 = 348dp plus the
        // title's own text height, and the rest of the 412dp stays empty below the button.
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getDialogContext(), 412f));
        rootLp.gravity = Gravity.BOTTOM;
        root.setLayoutParams(rootLp);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        titleView.setText("播放设置");
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = DensityUtils.dip2px(getDialogContext(), 30.0f);
        titleLp.topMargin = DensityUtils.dip2px(getDialogContext(), 30.0f);
        root.addView(titleView, titleLp);

        Context context1 = this.getDialogContext();
        RelativeLayout lineReal1 = new RelativeLayout(context1);
        LinearLayout.LayoutParams lineLp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getDialogContext(), 60));
        lineLp1.topMargin = DensityUtils.dip2px(getDialogContext(), 20);
        root.addView(lineReal1, lineLp1);

        Context context1_1 = this.getDialogContext();
        TextView lineTitle1 = new TextView(context1_1);
        lineTitle1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lineTitle1.setTypeface(Typeface.DEFAULT_BOLD);
        lineTitle1.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        lineTitle1.setText("允许与其它应用同时播放");
        RelativeLayout.LayoutParams lineTitleLp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineTitleLp1.addRule(RelativeLayout.CENTER_VERTICAL);
        lineTitleLp1.leftMargin = DensityUtils.dip2px(getDialogContext(), 30.0f);
        lineReal1.addView(lineTitle1, lineTitleLp1);

        Context context1_2 = this.getDialogContext();
        // The stored flag means pause when focus is lost, so the switch shows its inverse: with
        // the default true the switch starts unchecked.
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("audio_player_sp", Context.MODE_PRIVATE);
        NovelToggleButton toggleButton = new NovelToggleButton(context1_2);
        toggleButton.setTextOff(null);
        toggleButton.setTextOn(null);
        toggleButton.setChecked(!sp.getBoolean("pause_on_lost_focus", true));
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the inverse of the switch; play_interrupt reports 1 when pausing is on,
                // so checking the switch logs 0 and unchecking logs 1.
                PrefUtils.putBoolean("pause_on_lost_focus", !isChecked);
                HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
                stringStringHashMap.put("play_interrupt", isChecked ? "0" : "1");
                trackEvent("protect_clk", stringStringHashMap);
            }
        });
        // 32x20dp, vertically centred and 30dp from the right edge, mirroring the 30dp left margin
        // of the row title.
        RelativeLayout.LayoutParams toggleLp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getDialogContext(), 32), DensityUtils.dip2px(getDialogContext(), 20));
        toggleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        toggleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toggleLp.rightMargin = DensityUtils.dip2px(getDialogContext(), 30);
        lineReal1.addView(toggleButton, toggleLp);


        Context context2 = this.getDialogContext();
        RelativeLayout line2 = new RelativeLayout(context2);
        LinearLayout.LayoutParams line2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getDialogContext(), 94f));
        root.addView(line2, line2Lp);

        Context context2_1 = getDialogContext();
        TextView line2Title = new TextView(context2_1);
        line2Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        line2Title.setTypeface(Typeface.DEFAULT_BOLD);
        line2Title.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        line2Title.setText("关闭省电模式");
        // A generated id lets the description below anchor to this title with the BELOW and
        // ALIGN_LEFT rules; the arrow gets one for the same reason so the status label can sit to
        // its left.
        line2Title.setId(View.generateViewId());
        RelativeLayout.LayoutParams line2TitleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line2TitleLp.leftMargin = DensityUtils.dip2px(getDialogContext(), 30f);
        line2TitleLp.topMargin = DensityUtils.dip2px(getDialogContext(), 20);
        line2.addView(line2Title, line2TitleLp);

        Context context2_2 = getDialogContext();
        TextView line2Desc = new TextView(context2_2);
        line2Desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        line2Desc.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        line2Desc.setText("省电模式可能导致锁屏时听书中断；通常在“设置-电池-省电模式”内进行设置");
        // Fixed 200dp width, so long descriptions wrap onto several lines under the title instead
        // of running across the row.
        RelativeLayout.LayoutParams line2DescLp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getDialogContext(), 200f), ViewGroup.LayoutParams.WRAP_CONTENT);
        line2DescLp.addRule(RelativeLayout.BELOW, line2Title.getId());
        line2DescLp.addRule(RelativeLayout.ALIGN_LEFT, line2Title.getId());
        line2.addView(line2Desc, line2DescLp);

        Context context2_3 = getDialogContext();
        ImageView enter2 = new ImageView(context2_3);
        enter2.setImageResource(R.drawable.qk_audio_setting_arrow);
        enter2.setId(View.generateViewId());
        RelativeLayout.LayoutParams enter2Lp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getDialogContext(), 24f), DensityUtils.dip2px(getDialogContext(), 24f));
        enter2Lp.rightMargin = DensityUtils.dip2px(getDialogContext(), 20f);
        enter2Lp.topMargin = DensityUtils.dip2px(getDialogContext(), 18f);
        enter2Lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        line2.addView(enter2, enter2Lp);

        Context context2_4 = getDialogContext();
        powerSaveStatus = new TextView(context2_4);
        powerSaveStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        powerSaveStatus.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        // Inverted sense: power-save on gives the not-set label, power-save off gives the set
        // label.
        powerSaveStatus.setText(isPowerSaveMode2() ? "未设置" : "已设置");

        powerSaveStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when ClickUtils.isFastClick returns true, and only while power-save is
                // still on; once it is off the tap does nothing.
                if (ClickUtils.isFastClick()) {
                    if (isPowerSaveMode2()) {
                        Intent intent = new Intent();
                        // Opens the system battery usage screen through the top activity; request
                        // code 1001 is what onActivityResult matches to refresh this row.
                        intent.setAction("android.intent.action.POWER_USAGE_SUMMARY");
                        AppContext.getTopActivity().startActivityForResult(intent, 1001);
                    }
                }
            }
        });
        RelativeLayout.LayoutParams line2StatusLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Aligned to the arrow's top, placed to its left, then pushed 2dp down.
        line2StatusLp.addRule(RelativeLayout.ALIGN_TOP, enter2.getId());
        line2StatusLp.addRule(RelativeLayout.LEFT_OF, enter2.getId());
        line2StatusLp.topMargin = DensityUtils.dip2px(getDialogContext(), 2f);
        line2.addView(powerSaveStatus, line2StatusLp);


        Context context3 = getDialogContext();
        RelativeLayout line3 = new RelativeLayout(context3);
        LinearLayout.LayoutParams line3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getDialogContext(), 94f));
        root.addView(line3, line3Lp);

        Context context3_1 = getDialogContext();
        TextView line3Title = new TextView(context3_1);
        line3Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        line3Title.setTypeface(Typeface.DEFAULT_BOLD);
        line3Title.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        line3Title.setText("忽略电池优化");
        line3Title.setId(View.generateViewId());
        RelativeLayout.LayoutParams line3TitleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line3TitleLp.leftMargin = DensityUtils.dip2px(getDialogContext(), 30f);
        line3TitleLp.topMargin = DensityUtils.dip2px(getDialogContext(), 20);
        line3.addView(line3Title, line3TitleLp);

        Context context3_2 = getDialogContext();
        TextView line3Desc = new TextView(context3_2);
        line3Desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        line3Desc.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        line3Desc.setText("电池优化可导致听书中断，将夸克加入电池优化白名单，可保证后台正常运行");
        RelativeLayout.LayoutParams line3DescLp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getDialogContext(), 200f), ViewGroup.LayoutParams.WRAP_CONTENT);
        line3DescLp.addRule(RelativeLayout.BELOW, line3Title.getId());
        line3DescLp.addRule(RelativeLayout.ALIGN_LEFT, line3Title.getId());
        line3.addView(line3Desc, line3DescLp);

        Context context3_3 = getDialogContext();
        ImageView enter3 = new ImageView(context3_3);
        enter3.setImageResource(R.drawable.qk_audio_setting_arrow);
        enter3.setId(View.generateViewId());
        RelativeLayout.LayoutParams enter3Lp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getDialogContext(), 24f), DensityUtils.dip2px(getDialogContext(), 24f));
        enter3Lp.rightMargin = DensityUtils.dip2px(getDialogContext(), 20f);
        enter3Lp.topMargin = DensityUtils.dip2px(getDialogContext(), 18f);
        enter3Lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        line3.addView(enter3, enter3Lp);

        Context context3_4 = getDialogContext();
        batteryStatus = new TextView(context3_4);
        batteryStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        batteryStatus.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        // Unlike the power-save row, true means done here: an exempt package shows the set label,
        // otherwise the go-to-settings label.
        batteryStatus.setText(isIgnoringBatteryOptimizations2() ? "已设置" : "去设置");
        batteryStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    // Requests the exemption directly for this package through a package: URI;
                    // request code 1002 routes the return to onActivityResult.
                    if (!isIgnoringBatteryOptimizations2()) {
                        String packageName = getDialogContext().getPackageName();
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        AppContext.getTopActivity().startActivityForResult(intent, 1002);
                    }
                }
            }
        });
        RelativeLayout.LayoutParams line3StatusLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line3StatusLp.addRule(RelativeLayout.ALIGN_TOP, enter3.getId());
        line3StatusLp.addRule(RelativeLayout.LEFT_OF, enter3.getId());
        line3StatusLp.topMargin = DensityUtils.dip2px(getDialogContext(), 2f);
        line3.addView(batteryStatus, line3StatusLp);


        Context context4 = getDialogContext();
        TextView knowButton = new TextView(context4);
        knowButton.setText("我知道了");
        knowButton.setGravity(Gravity.CENTER);
        knowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        knowButton.setTextColor(this.getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        knowButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Together with the back key this is the only way to close the sheet, since outside taps
        // are disabled in the constructor.
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaySettingDialog.this.dismiss();
            }
        });
        knowButton.setBackground(RoundBackground.create(getDialogContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO7 : R.color.CO7), DensityUtils.dip2px(getDialogContext(), 12)));

        // Full width minus 30dp on each side, matching the left margin of the row titles.
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getDialogContext(), 50));
        buttonLp.leftMargin = DensityUtils.dip2px(getDialogContext(), 30);
        buttonLp.rightMargin = DensityUtils.dip2px(getDialogContext(), 30);
        root.addView(knowButton, buttonLp);
        return root;
    }

    /**
     * Runs each time the dialog is shown. It registers with ServiceLocator, refreshes both labels
     * in case the settings changed since the view was built, and sends one exposure event with the
     * current power-save, optimization and pause-on-focus-loss states plus the book fields.
     */
    @Override
    protected void onDialogShow() {
        ServiceLocator.register(this);
        // Null checks cover a show before the content view exists.
        if (powerSaveStatus != null) {
            powerSaveStatus.setText(isPowerSaveMode2() ? "未设置" : "已设置");
        }
        if (batteryStatus != null) {
            batteryStatus.setText(isIgnoringBatteryOptimizations2() ? "已设置" : "去设置");
        }

        boolean isPowerSaveMode = this.isPowerSaveMode2();
        boolean isIgnoreBatteryOptimize = this.isIgnoringBatteryOptimizations2();
        HashMap<String, String> args = new HashMap<>();
        // Raw states are reported: 1 means power-save is on, the opposite sense of the row label.
        args.put("battery_save_mode", isPowerSaveMode ? "1" : "0");
        args.put("ingore_battery_optimize", isIgnoreBatteryOptimize ? "1" : "0");

        SharedPreferences sp = AppContext.getContext().getSharedPreferences("audio_player_sp", Context.MODE_PRIVATE);
        // Here 1 means the stored pause flag is true, the same value the switch listener sends for
        // an unchecked switch.
        args.put("play_interrupt",  sp.getBoolean("pause_on_lost_focus", true) ? "1" : "0");
        // trackEvent always sends a click, so this exposure event adds the book fields itself.
        if (bookInfo != null) {
            args.put("book_id", bookInfo.getBookId());
            args.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
            args.put("book_name", bookInfo.getBookName());
        }
        Services.get(EventService.class).trackExposure("page_tts_listen_setting", "", "setting_expo", args);
    }

    /**
     * Handles results forwarded from the activity that started the settings screens. Other request
     * codes are ignored. resultCode and data are never read, because the state is queried from the
     * system again. The status fields are used without checks, so this must only run after
     * onCreateContentView.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == 1001) {
            powerSaveStatus.setText(isPowerSaveMode2() ? "未设置" : "已设置");
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            // The system is queried again for the event value, so the label and the logged value
            // come from two separate reads.
            stringStringHashMap.put("battery_save_mode", isPowerSaveMode2() ? "1" : "0");
            trackEvent("saving_clk", stringStringHashMap);

        } else if (requestCode == 1002) {
            batteryStatus.setText(isIgnoringBatteryOptimizations2() ? "已设置" : "去设置");

            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("ingore_battery_optimize", isIgnoringBatteryOptimizations2() ? "1" : "0");
            trackEvent("promote_clk", stringStringHashMap);
        }
    }

    /**
     * When a book is set, adds book_id, book_type and book_name to the caller's map in place,
     * replacing any keys of the same name, then sends a click on page_tts_listen_setting. The map
     * must therefore be mutable.
     */
    public void trackEvent(String key, Map<String, String> stringStringMap) {
        if (bookInfo != null) {
            stringStringMap.put("book_id", bookInfo.getBookId());
            stringStringMap.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
            stringStringMap.put("book_name", bookInfo.getBookName());
        }
        Services.get(EventService.class).trackClick("page_tts_listen_setting", "", key, stringStringMap);
    }
}
