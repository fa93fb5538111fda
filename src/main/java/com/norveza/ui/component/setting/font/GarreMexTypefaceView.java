/*
 * Shows the font choices of the reader's layout settings as a two-column grid with a title bar and
 * close arrow. The constructors inflate the layout, color it for day or night and read two height
 * values. bind must then be called to supply the reader bridge and settings listener; it creates
 * the adapter, installs the select listener, starts the font list load and sets this view's height
 * from the read settings. Choosing a downloaded font applies it through FontManager and posts a
 * read event on success; the close arrow asks the settings listener to hide this view with an
 * animation.
 */
package com.norveza.ui.component.setting.font;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.reader.ReadableCheck;
import app.skin2.SkinUtils;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.platform.skin.SkinHelper;
import lx.ReaderBridge;
import appcontext.AppContextHolder;
import locator.ServiceLocator;
import com.norveza.novel.platform.reader.presenter.ReadEventDispatcher;
import jx.ReadListener;

/**
 * 排版界面中，字体的设置
 */
public class GarreMexTypefaceView extends LinearLayout {

    /**
     * Created in bind and null until then; FontListCallback and FontDownloadCallback read it
     * directly.
     */
    FontListAdapter fontAdapter;

    SettingBridgeProvider interactionListener;

    /**
     * Assigned in the constructor; FontListCallback makes it visible once a non-empty font list
     * arrives.
     */
    GridView typefaceGrid;

    /**
     * Set in bind and read by FontListCallback when a font must be downloaded.
     */
    ReaderBridge readerBridge;
    /**
     * Pixel heights read from dimension resources in the constructor; bind picks one of them for
     * this view's layout height.
     */
    private int verticalHeight;
    private int horizontalHeight;
    private View closeView;

    public GarreMexTypefaceView(Context context) {
        this(context, null);
    }

    /**
     * Must run after construction, since it uses typefaceGrid and both heights set there; each
     * call builds a new adapter and starts another list load.
     */
    public void bind(ReaderBridge readerBridge, SettingBridgeProvider interactionListener) {
        this.readerBridge = readerBridge;
        this.interactionListener = interactionListener;
        fontAdapter = new FontListAdapter(readerBridge);
        typefaceGrid.setAdapter(fontAdapter);
        fontAdapter.setListener(new FontListAdapter.FontSelectListener() {
            @Override
            public void updateWithFont(FontInfoBean font) {
                // 5: 已下载
                if (font == null || font.getDownloadState() != 5) {
                    return;
                }
                // Only downloaded fonts (state 5) get this far; the font is marked selected before
                // applying, so it stays selected even when applying fails.
                fontAdapter.setSelectedFont(font);
                boolean fontApplyResult = FontManager.getInstance().applyFont(font);
                if (fontApplyResult) {
                    fontAdapter.notifyDataSetChanged();
                    ReadListener readListener = new ReadListener();
                    readListener.onRead();
                    ReadEventDispatcher.postEvent(readListener);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.font_download_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        FontManager fontManager = FontManager.getInstance();
        // Results come back through FontListCallback, which fills this view's adapter or starts a
        // download through readerBridge.
        fontManager.loadFontList(new FontListCallback(this));
        fontManager.setBridge(readerBridge);
        // readerBridge must be a DalmeRiaSettingBridge, or this cast throws ClassCastException.
        ReadableCheck readableCheck = ((DalmeRiaSettingBridge) readerBridge).getReadSettings();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When the read settings report available the vertical height is used, otherwise the
        // horizontal one; the width always matches the parent.
        if (readableCheck.isAvailable()) {
            layoutParams.height = verticalHeight;
        } else {
            layoutParams.height = horizontalHeight;
        }
        this.setLayoutParams(layoutParams);
    }

    public GarreMexTypefaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarreMexTypefaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.novel_view_list_typeface, this, true);
        setOrientation(VERTICAL);
        // Night skin takes the reader's night background color; day takes R_CO_2 from the context
        // with the skin wrapper removed.
        if (SkinUtils.isNightSkin(context)) {
            setBackgroundColor(ReaderColors.getNightBackgroundColor());
        } else {
            setBackgroundColor(SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.R_CO_2));
        }


        typefaceGrid = findViewById(R.id.y4_view_typeface_listview);
        // The column count is fixed at two in code.
        typefaceGrid.setNumColumns(2);

        closeView = findViewById(R.id.left_close);
        TextView mTitleBarMiddleLabel = findViewById(R.id.tv_title);

        if (SkinUtils.isNightSkin(context)) {
            // Both branches use R_CO_13; night resolves it through the skin context of the
            // application, day through the unwrapped view context, so only the resource source
            // differs.
            mTitleBarMiddleLabel.setTextColor(SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_13));
        } else {
            mTitleBarMiddleLabel.setTextColor(SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.R_CO_13));
        }
        closeView.setBackgroundResource(SkinUtils.isNightSkin(getContext()) ? R.drawable.icon_titlebar_arrow_down_night2 :
                R.drawable.icon_titlebar_arrow_down);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires bind() to have supplied a GarreMexView as the listener. Before
                // bind, interactionListener is null.
                GarreMexView view = (GarreMexView) interactionListener;
                view.hideTertiaryViewAnimated();
            }
        });
        // Read in the constructor so both heights are ready before bind uses them.
        verticalHeight = context.getResources().getDimensionPixelSize(R.dimen.typeface_list_ver_h);
        horizontalHeight = context.getResources().getDimensionPixelSize(R.dimen.typeface_list_hor_h);
    }
}
