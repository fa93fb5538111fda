/*
 * Builds the playback speed picker panel: it inflates a fixed layout, finds its title, close
 * button, divider lines and speed list, and styles them once during construction. PlatformChecker
 * chooses the title placement, list padding, corner radius, title size and whether the first
 * divider shows. ConfigHelper's night mode flag chooses every color. The list gets a SpeedAdapter,
 * and the item and close click handlers are attached here.
 */
package com.norveza.platform.audio.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;

import appconfig.ConfigHelper;

import my.OnSpeedChangedListener;
import my.SpeedAdapter;

public class AudioChangeSpeedView extends FrameLayout {

    private TextView closeButton;

    private TextView titleView;

    private ListView speedListView;

    private View spaceLine;

    private View secondSpaceLine;
    private View rootView;

    public interface OnClickCloseListener {
    }

    public AudioChangeSpeedView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AudioChangeSpeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioChangeSpeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with attachToRoot true adds the layout under this FrameLayout and returns
        // this view, so each lookup below searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.listen_book_speed_layout, this, true);
        rootView = view.findViewById(R.id.audio_speed_root_view);
        titleView = view.findViewById(R.id.audio_speed_title);
        // The cast holds only while the title's parent in the layout is a RelativeLayout; any
        // other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

        // The params object is changed in place; because this runs in the constructor, before the
        // first layout pass, the new rules and margin take effect when the view is first laid out.
        if (PlatformChecker.isQuarkPlatform()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = AudioUtils.dp2px(getContext(), 30);
        }
        spaceLine = view.findViewById(R.id.audio_speed_space_line);
        secondSpaceLine = view.findViewById(R.id.audio_second_space_line);
        // INVISIBLE hides the line but keeps its space, so the rows below stay where they are.
        spaceLine.setVisibility(PlatformChecker.isQuarkPlatform() ? INVISIBLE : VISIBLE);
        closeButton = view.findViewById(R.id.audio_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        speedListView = view.findViewById(R.id.audio_view_speed_list_view);

        // Both sides use the same value, 30 dp on the flagged platform and 20 dp otherwise, so the
        // horizontal padding stays symmetric.
        int paddingRight = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 30) : AudioUtils.dp2px(getContext(), 20);
        int paddingLeft = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 30) : AudioUtils.dp2px(getContext(), 20);
        speedListView.setPadding(paddingRight, 0, paddingLeft, 0);

        SpeedAdapter adapter = new SpeedAdapter(getContext());
        speedListView.setAdapter(adapter);
        // 监听ListView的item点击事件
        speedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        speedListView.getLayoutParams();

        // Converted to pixels, for example 20 dp at a density of 3.0 gives 60 px.
        int bgCornerRadius = PlatformChecker.isQuarkPlatform() ? DensityUtils.dp2px(getContext(), 20) : DensityUtils.dp2px(getContext(), 10);
        // Night mode is read only here, so a later mode change does not recolor this view until it
        // is rebuilt.
        int bgColor = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9_1 : R.color.CO9_1);

        rootView.setBackground(DrawableUtils2.createRoundedBackground(bgCornerRadius, bgCornerRadius, 0, 0, bgColor));

        //标题文字颜色设置
        titleView.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        // COMPLEX_UNIT_DIP keeps the title at a fixed density-scaled size that does not follow the
        // user's font scale setting.
        int titleTextSize = PlatformChecker.isQuarkPlatform() ? 20 : 18;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        closeButton.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        spaceLine.setBackgroundColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO5 : R.color.CO5));
        secondSpaceLine.setBackgroundColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO5 : R.color.CO5));


    }

    public void setOnClickCloseListener(OnClickCloseListener listener) {

    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {

    }

    public void setBookId(String bookId) {

    }
}
