/*
 * Chapter catalog panel for the reader. It sets up a ListView without dividers backed by
 * CatalogAdapter, a state view for loading and empty or error messages, and a CatalogDataPresenter
 * that supplies book info and chapter lists. Refreshes travel as WeakHandler messages: 8193
 * chooses the data source, switches between the list and the state view and fills in the footer
 * text and sort icon, while 8208 only redraws. onSortClicked and onCatalogShow set the
 * sortDescending and needScrollToCurrent flags that updateCatalogView consumes to decide where the
 * list scrolls.
 */
package com.norveza.novel.platform.reader.catalog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.service.api.AdService;
import app.reader2.UserInfo2;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.catalog.base.BaseTelvoViaView;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.norveza.novel.platform.reader.setting.WeakHandler;
import com.norveza.novel.platform.reader.setting.catalog.CatalogAdapter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.framework.util.TimeFormatUtil;

import lx.ReaderBridge;

import locator.ServiceLocator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CommonTelvoViaView extends BaseTelvoViaView implements View.OnClickListener, WeakHandler.MessageListener {

    private TextView stateDescView;
    private TextView stateButton;

    protected CatalogDataPresenter presenter;
	protected List<? extends CatalogInfo> catalogList;
	protected CatalogAdapter catalogAdapter;
	private ListView catalogListView;
	/**
	 * When this is true and the list is descending, the next updateCatalogView jumps to the top
	 * and clears it; onSortClicked resets it to false.
	 */
	protected boolean sortDescending = false;
	/**
	 * One-shot request for updateCatalogView to scroll to the current chapter. It is set when the
	 * panel shows and on a switch to descending, and cleared once it is used.
	 */
	protected boolean needScrollToCurrent = true;

	protected Handler handler;

	public CommonTelvoViaView(Context context) {
		super(context);
		initViews();
	}

	public CommonTelvoViaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Creates the presenter first and inflates the state view before updateStateView runs, because
	 * that method writes to stateDescView and stateButton.
	 */
	private void initViews() {
        presenter = new CatalogDataPresenter();
        presenter.setCatalogView(this);
        setCatalogViewPresenter(presenter);

		catalogAdapter = new CatalogAdapter(getContext());
		handler = new WeakHandler(this);

		catalogListView = new ListView(getContext());
		catalogListView.setDivider(null);
		catalogListView.setDividerHeight(0);
		catalogListView.setVerticalScrollBarEnabled(false);
        setCatalogListView(catalogListView);

		// Fast scroll is optional; any exception thrown while enabling it is dropped, and the list
		// works without it.
		try {
            catalogListView.setFastScrollEnabled(true);
		} catch (Exception ignored) {
		}

        View catalogStateView = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_catalog_state_view, null);
        setCatalogStateView(catalogStateView);

        final ImageView stateIcon = catalogStateView.findViewById(R.id.iv_state_icon);
        stateDescView = catalogStateView.findViewById(R.id.iv_state_desc);
        stateButton = catalogStateView.findViewById(R.id.tv_state_button);

        catalogListView.setAdapter(catalogAdapter);

        catalogListView.setOnItemClickListener(new CatalogItemClickListener(this));
        stateButton.setOnClickListener(new CatalogCloseClickListener(this));
        sortIconView.setOnClickListener(new CatalogMaskClickListener(this));

        updateStateView(true);

        // The banner area stays hidden until updateCatalogView shows it with data; the loading
        // branch of updateStateView does not touch it.
        extensionArea.setVisibility(GONE);
        updateStateView(true);
    }

	private boolean isNetBook() {
		final ReadBookInfo wxBook = presenter.getReadBookInfo();
		if (wxBook == null) {
			return false;
		}
		// Types 1 and 2 count as network books here; with no book info the result is false.
		return wxBook.getType() == 1 || wxBook.getType() == 2;
	}

	/**
	 * curSort is the order before the click. A switch clears sortDescending, which
	 * updateCatalogView checks first, so going from ascending to descending scrolls to the
	 * current chapter through needScrollToCurrent.
	 */
	final void onSortClicked() {
		final boolean curSort = presenter.isCatalogSortAsc();
		sortDescending = false;
		presenter.setSortAscending(!curSort);
		if (curSort) {
			needScrollToCurrent = true;
		}
		final ReadBookInfo bookInfo = presenter.getReadBookInfo();
		if (null == bookInfo) {
			return;
		}
		// The reported sort value is the new order: switching away from ascending (curSort true)
		// sends desc.
		try {
			HashMap<String, String> map = new HashMap<>();
			map.put("sort", curSort ? "desc" : "asc");
			map.put("book_id", presenter.getReadBookInfo().getBookId());
			map.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
			map.putAll(ReaderStatUtils.buildStatParams(presenter.getReadBookInfo()));
			ReadReportHelper.sendEvent("catalog_cl_sort", map);

		} catch (Exception ignored) {
		}
	}
	
	final void onReloadClicked() {
        if (!(NetworkUtil.isNetworkConnected())) {
            AdService adService = ServiceLocator.getService(AdService.class);
            adService.showToast(getContext().getString(R.string.net_error));
            return;
        }
        // The reload runs only when ClickUtils.isFastClick returns true; once a network is
        // present, the reload report is sent either way.
        if (ClickUtils.isFastClick()) {
            presenter.reloadCurrentPage();
        }

		// A null book info throws inside the try and is swallowed, so no report is sent.
		try {
			HashMap<String, String> map = new HashMap<>();
			map.put("book_id", presenter.getReadBookInfo().getBookId());
			map.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
			ReadReportHelper.sendEvent("reload_catalog", map);
		} catch (Exception ignored) {
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Routes clicks by view id: the exception button reloads, and either sort title view
		// toggles the order.
		if (v.getId() == R.id.y4_exception_button) {
			onReloadClicked();
		} else if (v.getId() == R.id.view_catalog_title_sort || v.getId() == R.id.view_catalog_title_sort_text) {
			onSortClicked();
		}
	}

	@Override
	public void setReaderBridge(ReaderBridge readerBridge) {
		// The presenter receives the bridge before the adapter reads book info from it. The
		// fast-scroll style needs the bridge to be a DalmeRiaSettingBridge.
		super.setReaderBridge(readerBridge);
        presenter.setReaderBridge(readerBridge);
		if (this.catalogAdapter != null) {
			this.catalogAdapter.setBookInfo(presenter.getReadBookInfo());
		}
		applyFastScrollStyle(readerBridge);
	}

	@Override
	public void applySkinColors() {
		super.applySkinColors();
		// Reapplies the thumb with the inherited readerBridge field, so a skin change restyles the
		// scroller.
		applyFastScrollStyle(readerBridge);
	}

    @Override
	public void requestCatalogRefresh() {
		// Requests are dropped while the view is hidden; onCatalogShow sends the same message
		// directly when the panel opens.
		if (isShown()) {
			Message msg = handler.obtainMessage();
			msg.what = 8193;
			handler.sendMessage(msg);
		}
	}

    public ViewGroup getCatalogBannerView() {
        return extensionArea;
    }

    @Override
	public void onCatalogShow() {
		super.onCatalogShow();
		// Each time the panel opens, the next list update scrolls back to the current chapter.
		needScrollToCurrent = true;
        if (this.presenter != null) {
            final ReadBookInfo bookInfo = this.presenter.getReadBookInfo();
            if (bookInfo != null) {
                final String bookName = bookInfo.getBookName();
                if (!TextUtils.isEmpty(bookName)) {
					bookNameView.setText(bookName);
                }
                final String cover = bookInfo.getImageUrl();
                setBookCover(cover);

                final String author = bookInfo.getAuthor();
                if (!TextUtils.isEmpty(author)) {
					authorNameView.setText(author);
                }
            }
        }

		handler.sendMessage(handler.obtainMessage(8193));

		try {
			// A null book info makes this line throw; the exception is swallowed and the exposure
			// event is skipped.
			final String bookId = presenter.getReadBookInfo().getBookId();
			HashMap<String, String> map = new HashMap<>();
			map.put("book_id", bookId);
			map.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
			map.putAll(ReaderStatUtils.buildStatParams(presenter.getReadBookInfo()));
			UserInfo2 userInfo = presenter.getUserInfo();
			if (userInfo != null) {
				map.put("is_vip_user", userInfo.isVip() ? "1" : "0");
				map.put("is_login_user", userInfo.isLoggedIn() ? "1" : "0");
			}
			ReadReportHelper.sendEventAsync("menu_cl_catalog_expose", map);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 8193:
				// While nothing is shown yet, the loading state replaces the list until data
				// arrives.
				if (catalogList == null || catalogList.size() < 1) {
					updateStateView(true);
					setLoadingVisible(false);
				}
				final ReadBookInfo bookInfo = presenter.getReadBookInfo();
				if (bookInfo == null) {
					return;
				}
				final List<? extends CatalogInfo> data;
				// Only type 3 with subtype 4 can use the custom catalog source; every other book
				// reads getCatalogInfoList.
				if (bookInfo.getType() == 3 && bookInfo.getSubType() == 4) {
					if (presenter.isCustomCatalog()) {
						data = presenter.getCatalogInfos();
					} else {
						data = presenter.getCatalogInfoList();
					}
				} else {
					data = presenter.getCatalogInfoList();
				}
				if (data == null || data.isEmpty()) {
					// Empty data with permission keeps the loading state. Without permission the
					// list is cleared and the non-loading state shows the empty or error message.
					final boolean hasPermission = presenter.hasPermission();
					if (hasPermission) {
						updateStateView(true);
						setLoadingVisible(false);
					} else {
						catalogList = null;
						setLoadingVisible(false);
						updateStateView(false);
					}
				} else {
					// This is computed before catalogList is replaced. On the first filled load it
					// is true and a second refresh is requested; that refresh finds a non-empty
					// list, so the chain ends after one extra pass.
					boolean autoScrollContents = catalogList == null || catalogList.isEmpty();
					catalogList = data;
					setLoadingVisible(true);
					stateContainer.setVisibility(View.GONE);
					updateCatalogView();
					if (autoScrollContents) {
						requestCatalogRefresh();
					}
				}
				// The footer text depends on the serialize state. State 2 gives the finish text
				// with the count (120 chapters appends 共120章). State 1 gives the serializing text
				// with the update time when chapters exist and the time is positive. Local books
				// get their own text; otherwise the total count shows, or the footer turns
				// invisible.
				if (null != presenter.getReadBookInfo()) {
					String serialState = presenter.getReadBookInfo().getBookSerializeState();
					long srialUpdateTime = presenter.getReadBookInfo().getLastChapterUpdateTime();
					if ("2".equals(serialState)) {
						catalogDescView.setVisibility(VISIBLE);
						if (null != catalogList && catalogList.size() > 0) {
							catalogDescView.setText(getResources().getString(R.string.catalog_bottom_serialize_finish) + "共" + this.catalogList.size() + "章 ");
						} else {
							catalogDescView.setText(getResources().getString(R.string.catalog_bottom_serialize_finish));
						}
					} else if ("1".equals(serialState)) {
						catalogDescView.setVisibility(VISIBLE);
						if (null != catalogList && catalogList.size() > 0 && srialUpdateTime > 0) {
							catalogDescView.setText(getResources().getString(R.string.catalog_bottom_serializing) + TimeFormatUtil.formatTime(srialUpdateTime) + "更新");
						} else {
							catalogDescView.setText(getResources().getString(R.string.catalog_bottom_serializing));
						}
					} else if (ReaderStatUtils.isLocal(presenter.getReadBookInfo())) {
						catalogDescView.setVisibility(View.VISIBLE);
						catalogDescView.setText(getResources().getString(R.string.catalog_bottom_local_book));
					} else {
						if (null != catalogList && catalogList.size() > 0) {
							catalogDescView.setVisibility(VISIBLE);
							catalogDescView.setText(String.format(getContext().getString(R.string.catalog_total_chapter), catalogList.size()));
						} else {
							catalogDescView.setVisibility(View.INVISIBLE);
						}
					}
					// The sort icon appears only with a non-empty list, and it mirrors the current
					// order.
					if (null != catalogList && !catalogList.isEmpty()) {
						sortIconView.setVisibility(View.VISIBLE);
						setSortIconState(presenter.isCatalogSortAsc());
					} else {
						sortIconView.setVisibility(View.GONE);
					}
				}
				break;

			case 8208:
				// Redraws the list already held without fetching data again.
				setLoadingVisible(true);
				stateContainer.setVisibility(View.GONE);
				updateCatalogView();
				break;
		}
	}

	/**
	 * Swaps the fast-scroll thumb through reflection on AbsListView's private fields. This is
	 * skipped on API 29 and above, and when the style has no thumb. Reflection failures are
	 * swallowed and leave the default scroller. The bridge must be a DalmeRiaSettingBridge,
	 * since the cast happens outside the try.
	 */
	protected void applyFastScrollStyle(ReaderBridge bridge) {
		if (catalogListView == null) {
			return;
		}
		final DalmeRiaSettingBridge settingBridge = (DalmeRiaSettingBridge) bridge;
		final FastScrollStyle style = settingBridge.getReadSetting();
		if (style != null && style.thumbDrawable != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				return;
			}
			final Drawable fastScrollThumb = style.thumbDrawable;
			try {
				Field listViewField;
				// Walks from AbsListView's private mFastScroll object to its mThumbImage field;
				// the thumb is resized to the style's size before the drawable is set.
				listViewField = AbsListView.class.getDeclaredField("mFastScroll");

				listViewField.setAccessible(true);

				Object mFastScroller = listViewField.get(catalogListView);
				listViewField = listViewField.getType().getDeclaredField("mThumbImage");
				listViewField.setAccessible(true);

				ImageView mThumbImage = (ImageView) listViewField.get(mFastScroller);
				if (mThumbImage != null) {
					mThumbImage.setMinimumWidth(style.thumbWidth);
					mThumbImage.setMinimumHeight(style.thumbHeight);
					mThumbImage.setImageDrawable(fastScrollThumb);
					listViewField.set(mFastScroller, mThumbImage);
				}

				// The field is looked up again only to reach its type; mFastScroller from the
				// first lookup is still the object that is read.
				listViewField = AbsListView.class.getDeclaredField("mFastScroll");

				listViewField = listViewField.getType().getDeclaredField("mTrackImage");
				listViewField.setAccessible(true);

				ImageView mTrackImage = (ImageView) listViewField.get(mFastScroller);
				// The track is made transparent so that only the custom thumb shows.
				Drawable tranDrawable = new ColorDrawable(Color.TRANSPARENT);
				if (mTrackImage != null) {
					mTrackImage.setImageDrawable(tranDrawable);
					listViewField.set(mFastScroller, mTrackImage);
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * True shows the list container and false hides it; the callers handle the state container.
	 */
	protected void setLoadingVisible(boolean isVisibile) {
		listContainer.setVisibility(isVisibile ? View.VISIBLE : View.GONE);
	}

	@UiThread
	protected void updateCatalogView() {
		extensionArea.setVisibility(View.VISIBLE);
		// The adapter gets the order and current position before the list. A pending jump to the
		// top in descending order wins over scrolling to the current chapter. Each flag is cleared
		// once used, so later refreshes keep the scroll position: after the panel opens, the first
		// update selects the current row and the next one leaves it alone.
		final boolean asc = presenter.isCatalogSortAsc();
		catalogAdapter.updateOrder(asc, presenter.getCurrentCatalogPosition());
		catalogAdapter.setCatalogList(catalogList);
		if (!asc && sortDescending) {
			catalogListView.setSelection(0);
			sortDescending = false;
		} else if (needScrollToCurrent) {
			catalogListView.setSelection(catalogAdapter.getCurrentPosition());
			needScrollToCurrent = false;
		}
	}

	protected void updateStateView(boolean isLoading) {
		stateContainer.setVisibility(View.VISIBLE);
		if (isLoading) {
			stateDescView.setText(getResources().getString(R.string.book_catalog_loading));
			stateButton.setVisibility(View.GONE);
		} else {
			// The failure branch hides the banner area, picks its message by the kind of book, and
			// always reports an error page exposure.
			extensionArea.setVisibility(View.GONE);
			if (isNetBook()) {
				final ReadBookInfo wxBook = presenter.getReadBookInfo();
				final int loadState = ReaderStatUtils.defaultValue;
				// A type 1 network book shows the detail text without a button, and other network
				// books show the error text with the button visible. Books that are not network
				// books fall back to the detail text.
				if (wxBook != null && wxBook.getType() == 1) {
					stateButton.setVisibility(View.GONE);
					stateDescView.setText(getResources().getString(R.string.book_no_catalog_detail));
				} else {
					stateButton.setVisibility(View.VISIBLE);
					stateDescView.setText(getResources().getString(R.string.book_no_catalog_error));
				}
			} else {
				stateButton.setVisibility(View.GONE);
				stateDescView.setText(getResources().getString(R.string.book_no_catalog_detail));
			}
			reportErrorPageExposure();
		}
	}

}
