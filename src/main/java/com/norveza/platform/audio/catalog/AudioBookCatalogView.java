package com.norveza.platform.audio.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.HimalayaAudioPresenter;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.audio.view.ImageDrawable2;

import app.service.api.AdService;
import app.service.api.TrackerService;
import audio.AudioApi;
import app.audio.player.AudioFunctionListener;
import model.CatalogInfo;
import app.network.ResultCallback;
import locator.ServiceLocator;
import appconfig.ConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBookCatalogView extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView descView;
    private TextView bookStateView;
    private ImageView sortIcon;
    private TextView sortText;
    private View spaceLine;
    private View secondSpaceLine;
    private TextView closeButton;

    private ListView catalogListView;
    private CloseListener closeListener;
    private AudioCatalogAdapter catalogAdapter;
    private ReadBookInfo readBookInfo;
    private AudioFunctionListener audioFunctionListener;
    private ImageView coverView;
    private List<CatalogInfo> catalogInfoList;
    private boolean ascOrder = true;
    private boolean loadingMore = false;

    public interface CloseListener {
    }

    public AudioBookCatalogView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AudioBookCatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AudioBookCatalogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listen_book_catalog_layout, this, true);

        rootView = findViewById(R.id.voice_catalog_root_view);
        catalogListView = findViewById(R.id.voice_view_catalog_list_view);
        int left = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 30) : AudioUtils.dp2px(getContext(), 20);
        int right = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 30) : AudioUtils.dp2px(getContext(), 20);
        catalogListView.setPadding(left, 0, right, 0);
        findViewById(R.id.listen_catalog_close_btn).setOnClickListener(this);
        titleView = findViewById(R.id.voice_view_catalog_title);
        RelativeLayout.LayoutParams titlePrams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (PlatformChecker.isQuarkPlatform()) {
            titlePrams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titlePrams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setPadding(0, 0, right, 0);
        }
        int sortRight = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 20) : AudioUtils.dp2px(getContext(), 10);
        RelativeLayout sortLayout = findViewById(R.id.voice_sub_title_layout);
        sortLayout.setPadding(0, 0, sortRight, 0);
        coverView = findViewById(R.id.voice_view_cover);
        descView = findViewById(R.id.voice_view_catalog_title_des);

        bookStateView = findViewById(R.id.voice_view_catalog_book_state);
        sortIcon = findViewById(R.id.voice_view_catalog_title_sort);
        sortText = findViewById(R.id.voice_view_catalog_title_sort_text);

        spaceLine = findViewById(R.id.voice_space_line);
        secondSpaceLine = findViewById(R.id.voice_second_space_line);
        spaceLine.setVisibility(PlatformChecker.isQuarkPlatform() ? View.INVISIBLE : View.VISIBLE);
        closeButton = findViewById(R.id.listen_catalog_close_btn);

        sortIcon.setOnClickListener(this);
        sortText.setOnClickListener(this);

        int radius = PlatformChecker.isQuarkPlatform() ? DensityUtils.dip2px(getContext(), 20) : DensityUtils.dip2px(getContext(), 10);
        int backgroundColorId = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9_1 : R.color.CO9_1);
        Drawable drawable = DrawableUtils2.getRoundRectDrawable(radius, radius, 0, 0, backgroundColorId);
        rootView.setBackground(drawable);
        int CO1 = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1);
        titleView.setTextColor(CO1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PlatformChecker.isQuarkPlatform() ? 16 : 18);
        int CO4 = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO4 : R.color.CO4);
        bookStateView.setTextColor(CO4);
        descView.setTextColor(CO4);
        int CO2 = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO2 : R.color.CO2);
        sortText.setTextColor(CO2);
        int CO5 = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO5 : R.color.CO5);
        spaceLine.setBackgroundColor(CO5);
        secondSpaceLine.setBackgroundColor(CO5);
        closeButton.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
    }

    @UiThread
    private void refreshListState(boolean scrollTo) {
        ViewGroup.LayoutParams layoutParams = catalogListView.getLayoutParams();
        // 列表高度为屏幕高度的 90% 减去 90dp
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9) - AudioUtils.dp2px(getContext(), 90);
        catalogListView.setLayoutParams(layoutParams);
        boolean himalaya = ReaderStatUtils.isHimalaya(readBookInfo);
        int selectedPosition = audioFunctionListener != null ? audioFunctionListener.getSpeed() : 0;
        if (himalaya) {
            selectedPosition = -1;
            for (int i = 0; i < catalogInfoList.size(); i++) {
                if (TextUtils.equals(catalogInfoList.get(i).getChapterId(), "" + audioFunctionListener.getSpeed())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        catalogAdapter.setSelection(ascOrder, selectedPosition);
        catalogAdapter.setData(catalogInfoList);

        if (scrollTo) {
            if (!ascOrder) {
                catalogListView.setSelection(0);
            } else {
                int position = catalogAdapter.getSelectedPosition() > 0 ? (catalogAdapter.getSelectedPosition() - 1) : catalogAdapter.getSelectedPosition();
                catalogListView.setSelection(position);
            }
        }
    }

    public void bindData() {
        titleView.setText(readBookInfo.getBookName());
        String bgImageUrl = TextUtils.isEmpty(readBookInfo.getImageUrl()) ?
                "https://cdn.example/audiobook_default_cover.png" : readBookInfo.getImageUrl();
        if (!TextUtils.isEmpty(bgImageUrl)) {
            ServiceLocator.get(AdService.class).showAd(getContext(), bgImageUrl, new AdService.AdBitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap id) {
                    if (id != null) {
                        ImageDrawable2 drawable = new ImageDrawable2(getContext().getResources(), id);
                        drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 10));
                        coverView.setImageDrawable(drawable);
                    }
                }
            });
        }
        if (ReaderStatUtils.isHimalaya(readBookInfo)) {
            descView.setText(getResources().getString(R.string.listen_book_view_catalog, readBookInfo.getBookDownSize()));
            if (null != catalogInfoList) {
                catalogInfoList.clear();
            } else {
                catalogInfoList = new ArrayList<>();
            }
            catalogInfoList = HimalayaAudioPresenter.buildSortedChapterList(readBookInfo);
        } else {
            descView.setText(getResources().getString(R.string.listen_book_view_catalog, catalogInfoList.size()));
        }

        if (TextUtils.equals("1", readBookInfo.getBookSerializeState())) {
            bookStateView.setText(getResources().getString(R.string.listen_book_book_state_serial));
        } else {
            bookStateView.setText(getResources().getString(R.string.listen_book_book_state_finish));
        }

        catalogAdapter = new AudioCatalogAdapter(getContext(), readBookInfo);
        catalogListView.setAdapter(catalogAdapter);

        if (ReaderStatUtils.isHimalaya(readBookInfo)) {
            catalogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private boolean isScrolling = false;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    isScrolling = scrollState != SCROLL_STATE_IDLE;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (isScrolling && !loadingMore && firstVisibleItem == 0) { // 是否滑动到顶部
                        View firstVisibleView = view.getChildAt(0);
                        if (firstVisibleView != null && firstVisibleView.getTop() >= 0) {
                            if (ascOrder) {
                                int pageIndex = Integer.parseInt(catalogInfoList.get(0).getChapterId());
                                if (pageIndex != 1) {
                                    loadCatalog(pageIndex, -1, 20, !ascOrder);
                                }
                            } else {
                                int pageIndex = Integer.parseInt(catalogInfoList.get(catalogInfoList.size() - 1).getChapterId());
                                if (pageIndex != readBookInfo.getBookDownSize()) {
                                    loadCatalog(-1, pageIndex, 20, !ascOrder);
                                }
                            }
                        }
                    }

                    if (isScrolling && !loadingMore && totalItemCount > 0) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount) { // 是否滑动到底部
                            View lastVisibleView = view.getChildAt(visibleItemCount - 1);
                            if (lastVisibleView != null && lastVisibleView.getBottom() <= view.getHeight()) {
                                if (ascOrder) {
                                    int pageIndex = Integer.parseInt(catalogInfoList.get(catalogInfoList.size() - 1).getChapterId());
                                    if (pageIndex != readBookInfo.getBookDownSize()) {
                                        loadCatalog(-1, pageIndex, 20, !ascOrder);
                                    }
                                } else {
                                    int pageIndex = Integer.parseInt(catalogInfoList.get(0).getChapterId());
                                    if (pageIndex != 1) {
                                        loadCatalog(-1, pageIndex, 20, !ascOrder);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        catalogListView.setOnItemClickListener((parent, view, pos, id) -> {
            if (closeListener != null) {
                ((CatalogCloseListener) closeListener).owner.close();
            }
            int position = catalogAdapter.mapPosition(pos);
            CatalogInfo catalogInfo = (CatalogInfo) catalogAdapter.getItem(position);
            if (audioFunctionListener != null) {
                if (ReaderStatUtils.isHimalaya(readBookInfo)) {
                    audioFunctionListener.setVoice(catalogInfo.getChapterId(), Integer.parseInt(catalogInfo.getChapterId()));
                } else {
                    audioFunctionListener.setVoice(catalogInfo.getChapterId(), position);
                }
            }
        });
        refreshListState(true);
    }

    public void loadCatalog(int pageIndexUp, int pageIndexDown, int pageSize, boolean reverse) {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        AudioApi.browseAlbum(readBookInfo.getBookId(), pageIndexUp, pageIndexDown, pageSize, reverse, new ResultCallback<Object>() {
            @Override
            public void onFailure(@NonNull HttpException e) {
                loadingMore = false;
            }

            @Override
            public void onSuccess(@NonNull HttpResult<Object> result) {
                if (result.getOriginBytes() != null) {
                    String originData = new String(result.getOriginBytes());
                    JSONObject resultD = null;
                    try {
                        resultD = new JSONObject(originData);
                        if (resultD.getInt("code") == 2000000) {
                            JSONObject data = resultD.getJSONObject("data");
                            JSONObject ablumObj = data.getJSONObject("album");
                            HimalayaAlbum album = ServiceLocator.get(parser.JsonParser.class).fromJson(ablumObj.toString(), HimalayaAlbum.class);
                            Map<String, ChapterInfo> chapterListWithId = readBookInfo.getChapterListWidthId();
                            Map<Integer, ChapterInfo> chapterList = readBookInfo.getChapterList();
                            for (HimalayaAlbum.Track track : album.getTracks()) {
                                ChapterInfo chapterInfo = new ChapterInfo();
                                chapterInfo.setCid(String.valueOf(track.getPosition()));
                                chapterInfo.setChapterIndex(track.getPosition());
                                chapterInfo.setChapterName(track.getName());
                                chapterInfo.setContentLocalPath(track.getTrackId());
                                chapterInfo.setEndIndex(track.getDuration());
                                chapterInfo.setPayMode((int) track.getPlayCount());
                                chapterListWithId.put(chapterInfo.getCid(), chapterInfo);
                                chapterList.put(chapterInfo.getChapterIndex(), chapterInfo);
                            }
                            List<CatalogInfo> list;
                            if (ascOrder) {
                                list = HimalayaAudioPresenter.buildSortedChapterList(readBookInfo);
                            } else {
                                list = HimalayaAudioPresenter.buildChapterListDescending(readBookInfo);
                            }
                            catalogInfoList.clear();
                            catalogInfoList.addAll(list);
                            refreshListState(false);
                        }

                    } catch (JSONException ignored) {
                    }
                }
                loadingMore = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AudioUtils.isNotDoubleTap()) {
            if (v.getId() == R.id.listen_catalog_close_btn) {
                if (closeListener != null) {
                    ((CatalogCloseListener) closeListener).owner.close();
                }
            } else if (v.getId() == R.id.voice_view_catalog_title_sort || v.getId() == R.id.voice_view_catalog_title_sort_text) {
                ascOrder = !ascOrder;
                if (ascOrder) {
                    sortIcon.setImageResource(R.drawable.listen_catalog_order);
                    sortText.setText("");
                    if (ReaderStatUtils.isHimalaya(readBookInfo)) {
                        List<CatalogInfo> list = HimalayaAudioPresenter.buildSortedChapterList(readBookInfo);
                        catalogInfoList.clear();
                        catalogInfoList.addAll(list);
                    }
                } else {
                    sortIcon.setImageResource(R.drawable.listen_catalog_reverse_order);
                    sortText.setText("");
                    if (ReaderStatUtils.isHimalaya(readBookInfo)) {
                        List<CatalogInfo> list = HimalayaAudioPresenter.buildChapterListDescending(readBookInfo);
                        catalogInfoList.clear();
                        catalogInfoList.addAll(list);
                        if (list.isEmpty()) {
                            loadCatalog(-1, -1, 50, !ascOrder);
                        }
                    }
                }
                refreshListState(true);
            }
        }
    }

    public void setReadBookInfo(ReadBookInfo info) {
        readBookInfo = info;
    }

    public void setOnClickCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setAudioFunctionListener(AudioFunctionListener audioFunctionListener) {
        this.audioFunctionListener = audioFunctionListener;
    }

    public void setCatalogInfoList(List<CatalogInfo> catalogInfoList) {
        this.catalogInfoList = catalogInfoList;
    }
}
