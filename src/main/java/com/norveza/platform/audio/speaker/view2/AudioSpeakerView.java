/*
 * Shows two grids of speakers, an online one whose adapter has type "1" and an offline one whose
 * adapter has type "2", and reports taps to a SpeakerChangeListener. initView runs from every
 * constructor. It inflates the layout, styles the texts for the current platform and night mode,
 * and sizes each grid's columns from the screen width. setData fills or hides each section, and
 * updateSelection stores the selected type and id that every bind compares against, then rebinds
 * both grids. Tapping an offline speaker that is not downloaded opens a confirm dialog instead of
 * switching; startDownload records a pending type and id, which clearPending and detaching from
 * the window reset.
 */
package com.norveza.platform.audio.speaker.view2;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.audio.speaker.SpeakerChangeListener;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;

import dialog.ConfirmDialog;
import dialog.ConfirmPopup;
import locator.ServiceLocator;
import model.SpeakerInfo;
import service.ToastService;
import appconfig.ConfigHelper;

import java.util.List;

public class AudioSpeakerView extends LinearLayout {

    /**
     * Type and speaker id of the voice package whose download startDownload began; only
     * startDownload writes them, and clearPending and onDetachedFromWindow set them back to null.
     */
    String pendingId;
    String pendingType;
    private SpeakerAdapter onlineAdapter;
    private SpeakerAdapter offlineAdapter;
    private RecyclerView onlineList;
    private RecyclerView offlineList;

    /**
     * Package-private so the static startDownload can reach it; every use checks it for null
     * first, so without a listener the close button and most tap effects do nothing.
     */
    SpeakerChangeListener listener;
    /**
     * Read by SpeakerAdapter.onBindViewHolder: an item is highlighted only when both its adapter
     * type and its speaker id match, so the same id in the other grid stays unselected.
     */
    private String selectedType;
    private String selectedId;

    public AudioSpeakerView(Context context) {
        super(context);
        initView();
    }

    public AudioSpeakerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioSpeakerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Platform and night mode are read once here for the titles, descriptions and panel
     * background, and this view does not restyle them later; item colors are chosen again at each
     * bind instead.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.audio_speaker_view_2, this);
        setOrientation(VERTICAL);

        // Corner radius of the panel background: 20dp under isQuarkPlatform(), 10dp otherwise.
        int radius = DensityUtils.dip2px(getContext(), PlatformChecker.isQuarkPlatform() ? 20 : 10);
        setBackground(DrawableUtils2.createRoundRectDrawable(radius, radius, 0, 0,
                getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9_1 : R.color.CO9_1)));

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        if (PlatformChecker.isQuarkPlatform()) {
            titleView.setGravity(Gravity.LEFT);
            titleView.setPadding(AudioUtils.dp2px(getContext(), 30), 0, 0, 0);
        } else {
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, 0);
        }

        // The close button exists only under isQuarkPlatform(); elsewhere it is GONE and this view
        // has no close action of its own.
        TextView closeView = (TextView) findViewById(R.id.audio_speaker_close);
        if (PlatformChecker.isQuarkPlatform()) {
            closeView.setVisibility(VISIBLE);
            closeView.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
            int closeRadius = AudioUtils.dp2px(getContext(), 12);
            closeView.setBackground(DrawableUtils2.createRoundRectDrawable(closeRadius, closeRadius, closeRadius, closeRadius,
                    getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO8 : R.color.CO8)));
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            closeView.setVisibility(GONE);
        }

        TextView onlineTitle = (TextView) findViewById(R.id.online_title);
        onlineTitle.setText("高清音质");
        if (PlatformChecker.isQuarkPlatform()) {
            onlineTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            onlineTitle.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        } else {
            onlineTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            onlineTitle.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        }

        TextView onlineDesc = (TextView) findViewById(R.id.online_desc);
        onlineDesc.setText("高品质听书体验，强烈推荐");
        onlineDesc.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        onlineDesc.setVisibility(PlatformChecker.isQuarkPlatform() ? GONE : VISIBLE);

        TextView offlineTitle = (TextView) findViewById(R.id.offline_title);
        offlineTitle.setText("标准音质");
        offlineTitle.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        if (PlatformChecker.isQuarkPlatform()) {
            offlineTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            offlineTitle.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        } else {
            offlineTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            offlineTitle.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        }

        TextView offlineDesc = (TextView) findViewById(R.id.offline_desc);
        offlineDesc.setText("离线朗读，随时随地畅听");
        offlineDesc.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        offlineDesc.setVisibility(PlatformChecker.isQuarkPlatform() ? GONE : VISIBLE);

        // Columns that fit into the screen width and the spacing left over between them
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        int onlinePaddingHorizontal = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 30 * 2) : DensityUtils.dip2px(getContext(), 34);
        int onlineItemWidth = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 72) : DensityUtils.dip2px(getContext(), 78);
        int onlineDiff = screenWidth - onlinePaddingHorizontal;
        int onlineColumnCount = onlineDiff / onlineItemWidth;
        // A screen narrower than padding plus one item would give 0 columns, which
        // GridLayoutManager rejects and the decoration below would divide by; clamping to 1 avoids
        // both.
        if (onlineColumnCount < 1) {
            onlineColumnCount = 1;
        }
        // The leftover width is shared over the gaps between columns. Example at 3px per dp on a
        // 1080px screen, not isQuarkPlatform(): padding 102px, item 234px, 978 / 234 = 4 columns,
        // 978 - 936 = 42px left, 42 / 3 gaps = 14px per gap. One column gives 0.
        int onlineItemMargin = onlineColumnCount > 1 ? (onlineDiff - (onlineColumnCount * onlineItemWidth)) / (onlineColumnCount - 1) : 0;

        onlineList = findViewById(R.id.online_list);
        LinearLayout.LayoutParams onlinePadding = (LayoutParams) onlineList.getLayoutParams();
        int lrPadding = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 26) : DensityUtils.dip2px(getContext(), 17);
        onlinePadding.setMargins(lrPadding, DensityUtils.dip2px(getContext(), 7), lrPadding, DensityUtils.dip2px(getContext(), 16));
        GridLayoutManager onlineLayoutManager = new GridLayoutManager(getContext(), onlineColumnCount);
        onlineList.setLayoutManager(onlineLayoutManager);
        // Copies into effectively final locals so the anonymous decoration can capture them.
        int finalOnlineColumnCount = onlineColumnCount;
        int finalOnlineMargin = onlineItemMargin;
        onlineList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Uses the layout position, so offsets follow where the item sits in the current
                // layout pass.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.bottom = DensityUtils.dip2px(getContext(), 6);
                int index = position % finalOnlineColumnCount;
                // Splits one margin M per gap across n columns: column i gets left M*i/n and right
                // M - M*(i+1)/n, so outer edges get 0 and neighbours together give M. With n = 4,
                // M = 12: lefts 0,3,6,9 and rights 9,6,3,0, and each gap is 9+3 = 6+6 = 3+9 = 12.
                outRect.left = finalOnlineMargin * index / finalOnlineColumnCount;
                outRect.right = finalOnlineMargin - (finalOnlineMargin * (index + 1) / finalOnlineColumnCount);
            }
        });
        // Type "1" makes onCreateViewHolder build OnlineItemView and is the type reported to the
        // listener for taps in this grid.
        onlineAdapter = new SpeakerAdapter("1");
        onlineList.setAdapter(onlineAdapter);


        // The offline grid repeats the same sizing with wider items, 105dp or 100dp under
        // isQuarkPlatform(), and its own padding.
        int onlinePaddingHorizontal2 = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 30 * 2) : DensityUtils.dip2px(getContext(), 42);
        int onlineItemWidth2 = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 100) : DensityUtils.dip2px(getContext(), 105);
        int onlineDiff2 = screenWidth - onlinePaddingHorizontal2;
        int offlineColumnCount = onlineDiff2 / onlineItemWidth2;
        if (offlineColumnCount < 1) {
            offlineColumnCount = 1;
        }
        int offlineItemMargin = 0;
        if (offlineColumnCount > 1) {
            offlineItemMargin = (onlineDiff2 - (offlineColumnCount * onlineItemWidth2)) / (offlineColumnCount - 1);
            // The leftover is never negative because the column count is floored, so this only
            // triggers when it is exactly 0; a fixed 9dp margin is then used in the decoration.
            if (offlineItemMargin <= 0) {
                offlineItemMargin = DensityUtils.dip2px(getContext(), 9);
            }
        }
        offlineList = findViewById(R.id.offline_list);
        LinearLayout.LayoutParams offlinePadding = (LayoutParams) offlineList.getLayoutParams();
        int lrPadding2 = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 30) : DensityUtils.dip2px(getContext(), 21);
        offlinePadding.setMargins(lrPadding2, DensityUtils.dip2px(getContext(), 15), lrPadding2, DensityUtils.dip2px(getContext(), 11));
        GridLayoutManager offlineLayoutManager = new GridLayoutManager(getContext(), offlineColumnCount);
        offlineList.setLayoutManager(offlineLayoutManager);
        int finalOfflineColumnCount = offlineColumnCount;
        int finalOfflineItemMargin = offlineItemMargin;
        offlineList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.bottom = DensityUtils.dip2px(getContext(), 10);
                int index = position % finalOfflineColumnCount;
                outRect.left = finalOfflineItemMargin * index / finalOfflineColumnCount;
                outRect.right = finalOfflineItemMargin - (finalOfflineItemMargin * (index + 1) / finalOfflineColumnCount);
            }
        });
        // Type "2" is the value the tap handler checks to decide whether a missing voice package
        // must be downloaded first.
        offlineAdapter = new SpeakerAdapter("2");
        offlineList.setAdapter(offlineAdapter);
    }

    // Starts downloading the voice package of an offline speaker and remembers it as pending
    static void startDownload(AudioSpeakerView view, String type, SpeakerInfo item) {
        // Does nothing when no ToastService is registered or no listener is set. Without a network
        // only a toast is shown and the pending type and id keep their previous values.
        ToastService toastService = ServiceLocator.getService(ToastService.class);
        if (toastService != null && view.listener != null) {
            if (!AudioUtils.isNetworkAvailable(view.getContext())) {
                toastService.showToast("网络不给力，请稍后重试");
            } else {
                toastService.showToast("正在下载语音包");
                // The pending fields are written before onSpeakerSelected, so they are already set
                // if the callback passed in runs before that call returns.
                view.pendingType = type;
                view.pendingId = item.getSpeakerId();
                view.listener.onSpeakerSelected(item, new VoicePackDownloadCallback(view, toastService, item, type));
            }
        }
    }

    /**
     * Resets what startDownload recorded; onDetachedFromWindow does the same.
     */
    static void clearPending(AudioSpeakerView view) {
        view.pendingType = null;
        view.pendingId = null;
    }

    /**
     * A null or empty list hides that section's title row and grid and leaves its adapter's
     * previous items in place; a non-empty list shows both and replaces the items. The title rows'
     * left margins are set on every call regardless of content.
     */
    public void setData(List<SpeakerInfo> onlineSpeakerList, List<SpeakerInfo> offlineSpeakerList) {
        View onlineTitle = findViewById(R.id.online_title_layout);
        if (onlineSpeakerList == null || onlineSpeakerList.isEmpty()) {
            onlineTitle.setVisibility(GONE);
            onlineList.setVisibility(GONE);
        } else {
            onlineTitle.setVisibility(VISIBLE);
            onlineList.setVisibility(VISIBLE);
            onlineAdapter.setItems(onlineSpeakerList);
        }
        LayoutParams titlePadding = (LayoutParams) onlineTitle.getLayoutParams();
        if (PlatformChecker.isQuarkPlatform()) {
            titlePadding.setMargins(DensityUtils.dip2px(getContext(), 30), 0, 0, 0);
        } else {
            titlePadding.setMargins(DensityUtils.dip2px(getContext(), 24), 0, 0, 0);
        }

        View offlineTitle = findViewById(R.id.offline_title_layout);
        if (offlineSpeakerList == null || offlineSpeakerList.isEmpty()) {
            offlineTitle.setVisibility(GONE);
            offlineList.setVisibility(GONE);
        } else {
            offlineTitle.setVisibility(VISIBLE);
            offlineList.setVisibility(VISIBLE);
            offlineAdapter.setItems(offlineSpeakerList);
        }
        LayoutParams offlineTitlePadding = (LayoutParams) offlineTitle.getLayoutParams();
        if (PlatformChecker.isQuarkPlatform()) {
            offlineTitlePadding.setMargins(DensityUtils.dip2px(getContext(), 30), 0, 0, 0);
        } else {
            offlineTitlePadding.setMargins(DensityUtils.dip2px(getContext(), 24), 0, 0, 0);
        }
    }

    /**
     * Both adapters are fully refreshed because the previous selection may be in either grid and
     * no changed position is tracked.
     */
    public void updateSelection(String type, String id) {
        selectedType = type;
        selectedId = id;
        onlineAdapter.notifyDataSetChanged();
        offlineAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the pending download record when the panel leaves the window, as clearPending does.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pendingType = null;
        pendingId = null;
    }

    public void setSpeakerChangedListener(SpeakerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Binds one list of SpeakerInfo; its type string picks the item view class, is matched against
     * selectedType for highlighting and is passed to the listener on taps.
     */
    class SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SpeakerInfo> items;
        private final String type;

        public SpeakerAdapter(String type) {
            this.type = type;
        }

        @Override
        public int getItemCount() {
            // Stays empty until setItems is called, so the grids attached in initView start with
            // no rows.
            return items != null ? items.size() : 0;
        }

        /**
         * Stores the list as given and rebinds every row.
         */
        public void setItems(List<SpeakerInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The view built in onCreateViewHolder must implement SelectableItem, since it is cast
            // without a check just below.
            SpeakerInfo item = items.get(position);
            // Before the first updateSelection, selectedType is null, which never equals "1" or
            // "2", so nothing is highlighted.
            boolean selected = TextUtils.equals(type, selectedType) && TextUtils.equals(item.getSpeakerId(), selectedId);
            ((SelectableItem) holder.itemView).setItemSelected(item, selected);
            // The handler is replaced on every bind and captures this row's item, so a recycled
            // view reports the speaker it currently shows. onAudioSpeakerChanged fires on every
            // tap, before any download check.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAudioSpeakerChanged(type, item.getSpeakerId(), item.getName());
                }
                // The first tap on a new speaker clears its flag and saves it to SpeakerHistory,
                // so OfflineItemView hides the badge on the next bind.
                if (item.isNew()) {
                    item.setNew(false);
                    SpeakerHistory.saveSpeaker(item.getSpeakerId());
                }
                // An offline speaker without its voice package does not switch; a confirm dialog
                // opens instead, with a different dialog class and listener under
                // isQuarkPlatform(), and the selection stays as it was.
                if (TextUtils.equals(type, "2") && !item.isDownloaded()) {
                    if (PlatformChecker.isQuarkPlatform()) {
                        ConfirmDialog hintPopup = new ConfirmDialog(getContext());
                        hintPopup.setClickListener(new SpeakerChangeConfirmListener(AudioSpeakerView.this, type, item));
                        hintPopup.setTitleText("下载提示");
                        hintPopup.setMessage("您还没下载语音数据包，是否下载离线数据包？");
                        hintPopup.setNegativeText("稍后");
                        hintPopup.setPositiveText("下载");
                        hintPopup.show();
                    } else {
                        ConfirmPopup hintPopup = new ConfirmPopup(getContext());
                        hintPopup.setClickListener(new SpeakerSwitchConfirmListener(AudioSpeakerView.this, type, item));
                        hintPopup.setTitleText("下载提示");
                        hintPopup.setMessage("您还没下载语音数据包，是否下载离线数据包？");
                        hintPopup.setNegativeText("稍后");
                        hintPopup.setPositiveText("立即下载");
                        hintPopup.show();
                    }
                } else {
                    // The selection is updated and onTtsSpeakerChanged sent only when a listener
                    // is set; without one the tap changes no selection.
                    if (listener != null) {
                        updateSelection(type, item.getSpeakerId());
                        listener.onTtsSpeakerChanged(type, item.getSpeakerId(), item.getName());
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Any type other than "1" gets OfflineItemView; viewType is not used because each
            // adapter holds one kind of item.
            if (TextUtils.equals(type, "1")) {
                view = new OnlineItemView(parent.getContext());
            } else {
                view = new OfflineItemView(parent.getContext());
            }
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created; no
            // child views are cached in it.
            return new RecyclerView.ViewHolder(view) {

            };
        }
    }
}
