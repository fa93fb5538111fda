/*
 * Builds a long-press menu for one shelf item: a row with the cover, title and author, plus a
 * rename entry for items of type 3. The item is stored as the tag of the detail and rename views.
 * Their click listeners pass the clicked view and an action code (5 for detail, 6 for rename) to
 * the dialog's listener, which can read the item back from the view's tag. Colours, the cover
 * overlay and entry backgrounds are applied in onThemeChange rather than in the constructor.
 */
package novel.ui.dialog;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.util.NovelUtils;

import java.util.ArrayList;

import actiondialog.ActionDialog;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import util.StringUtils;

/**
 * 书架长按弹出菜单
 */
public class ShelfItemLongPressDialog extends ActionDialog {
	private ImageView coverImage;//封面
	private ImageView coverOverlay;
	private TextView titleView;//书名
	private TextView authorView;//作者名
	private TextView detailView;//显示详情
	/**
	 * Entries that onThemeChange restyles; the rename entry is the only one ever added, so for
	 * other types this list stays empty.
	 */
	private ArrayList<Holder> holders;
	
	public ShelfItemLongPressDialog(final Context context, ShelfItem data, int id) {
		super(context);
		holders = new ArrayList<Holder>();
		// Everything built below goes into contentLayout instead of the hidden root view.
		super.rootView.setVisibility(View.GONE);//隐藏ActionDialog default rootview
		
		int margin = (int)themeResources.getDimension(R.dimen.novel_shelf_common_margin);
		RelativeLayout container = new RelativeLayout(dialogContext);
		container.setPadding(margin, 0, margin, 0);
		
		//创建封面部分，里面有封面和阴影图片
        FrameLayout coverContainer = new FrameLayout(dialogContext);
        // Id 16 is the anchor for the RIGHT_OF rule of the text column further down.
        coverContainer.setId(16);
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage = new ImageView(dialogContext);
        coverContainer.addView(coverImage, params);
        // Type 3 items get the txt placeholder and every other type gets the other one; it stays
        // as the background behind any image loaded onto the view.
        if (data.getType() == 3){
        	coverImage.setBackgroundDrawable(themeResources.getDrawable("novel_longpress_item_cover_txt.png"));
		}else {
			coverImage.setBackgroundDrawable(themeResources.getDrawable("novel_longpress_item_cover_uc.png"));
		}  
		coverImage.setScaleType(ScaleType.CENTER_CROP);//无论如何都要填满
        // The cover image is requested only when the item has a cover URL; otherwise the
        // placeholder background is all that shows.
        if (!StringUtils.isEmpty(data.getCoverUrl())) {
        	ImageLoader imageLoader = ImageLoader.getInstance();
        	String coverUrl = data.getCoverUrl();
        	imageLoader.displayImage(coverUrl, new ImageViewAware(coverImage));
        }
        
        coverOverlay = new ImageView(dialogContext);
        coverContainer.addView(coverOverlay, params);
        
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
        		(int)themeResources.getDimension(R.dimen.novelshelf_longpress_coverview_width), 
        		(int)themeResources.getDimension(R.dimen.novelshelf_longpress_coverview_height));
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(coverContainer, params1);
        
        //创建右边显示详情textView
        detailView = new TextView(dialogContext);
        // Id 18 is the anchor for the LEFT_OF rule of the text column.
        detailView.setId(18);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_shelf_ad_textsize));
        detailView.setGravity(Gravity.CENTER);
        params1 = new RelativeLayout.LayoutParams(
        		(int)themeResources.getDimension(R.dimen.novelshelf_longpress_list_item_detail_width), 
        		(int)themeResources.getDimension(R.dimen.novelshelf_longpress_list_item_detail_height));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(detailView, params1);
        
        //创建中间textview（垂直显示书名和作者名）
        LinearLayout textContainer = new LinearLayout(dialogContext);		        
        textContainer.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(dialogContext);
        titleView.setId(17);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_shelf_ad_textsize));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TruncateAt.END);//书名内容过多只从后端截断
        titleView.setText(data.getTitle());
        textContainer.addView(titleView);
        authorView = new TextView(dialogContext);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		themeResources.getDimension(R.dimen.novel_search_itemtextsize));
        authorView.setSingleLine(true);
        authorView.setText(data.getAuthor());
        textContainer.addView(authorView);
        // An empty author removes its line from the layout, so the title alone is centred
        // vertically.
        if(StringUtils.isEmpty(data.getAuthor())){
        	authorView.setVisibility(View.GONE);
        } else {
        	authorView.setVisibility(View.VISIBLE);
        }
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.RIGHT_OF, 16);
        params1.addRule(RelativeLayout.LEFT_OF, 18);
        // The full margin separates the text from the cover and a quarter of it separates the text
        // from the detail view; for example, a 16px margin gives 16 and 4.
        params1.setMargins(margin, 0, margin / 4, 0);
        container.addView(textContainer, params1);
        
        // The detail view starts hidden and nothing in this class shows it, though it is still
        // tagged with the item and wired to report action 5.
        detailView.setVisibility(View.GONE);
        detailView.setTag(data);//将data设置为tag保存
        detailView.setOnClickListener(new ShelfItemClickListener(this));
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				(int)themeResources.getDimension(R.dimen.novelshelf_longpress_titleview_height));
		params2.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(container, params2);
		
		// Only type 3 items get the rename entry; for any other type no button area is prepared.
		if (data.getType() == 3) {
			//添加一个重命名
			final String itemRename = themeResources.getString(R.string.novel_shelf_press_item_rename);
			prepareButtonArea();
			//添加一个addView
			TextView renameView = new TextView(dialogContext);
			renameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_common_text_size_16));
            renameView.setText(itemRename);
            renameView.setGravity(Gravity.CENTER);
            renameView.setTag(data);//将data保存，用于标示操作
            params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) themeResources.getDimension(R.dimen.novel_book_long_press_item_height));
            params2.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(renameView, params2);
            
            Holder holder = new Holder();
            holder.view = renameView;
            holders.add(holder);
            // Rename clicks reach the listener with the renameView, whose tag is the item, and
            // Constants.DISMISS_BY_LONG_PRESS_RENAME (6).
            renameView.setOnClickListener(new ShelfMenuClickListener(this, Constants.DISMISS_BY_LONG_PRESS_RENAME));
		}
		setCanceledOnTouchOutside(true);
	}
	
	 /**
	  * Dismisses when the back key is released, but only if a listener is set; it returns true for
	  * every event, so no key event goes on to the default dialog handling.
	  */
	 @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (this.listener != null)) {
        	dismiss();
		}
        return true;
    }
	 
	@Override
	public void onThemeChange() {
		super.onThemeChange();
		// Each entry gets the menu text colour, a pressed-state background built from two theme
		// colours, and horizontal padding.
		for (Holder holder : holders) {
			if(holder == null){
				continue;
			}
			holder.view.setTextColor(
					themeResources.getColor("novel_common_black_87%"));
			holder.view.setBackgroundDrawable(NovelUtils.createColorStateDrawable(
					themeResources.getColor("novel_panel_button"), 
					themeResources.getColor("novel_panel_button_selected")));
			int padding = (int)themeResources.getDimension(R.dimen.novel_reader_simple_horizon_padding);
			holder.view.setPadding(padding, 0, padding, 0);
		}
		
		titleView.setTextColor(themeResources.getColor("bookshelf_textcolor_settingitem_title"));
		authorView.setTextColor(themeResources.getColor("bookshelf_textcolor_settingitem_subtitle"));
		detailView.setTextColor(themeResources.getColor("novel_shelf_longpress_showdetail_color"));
		// Under theme type 1, a tinted overlay covers the visible cover; in every other case the
		// overlay is removed.
		if(themeResources.getThemeType() == 1 && coverImage.getVisibility() == View.VISIBLE) {
			coverOverlay.setVisibility(View.VISIBLE);
			coverOverlay.setBackgroundColor(themeResources.getColor("bookshelf_edit_bg"));
		} else {
			coverOverlay.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Wraps a menu entry so that onThemeChange can restyle it.
	 */
	private static class Holder {
		public TextView view;
	}
	
}
