/*
 * Shows a modal palette of 36 fixed colors in a six-column grid between a title row and Yes/No
 * buttons, and reports one color to the callback when it closes. A grid click stores the tapped
 * color in selectedColor and redraws the adapter, which frames the cell whose color matches it.
 * handleDialogClick turns a button press into the reported value: on Yes, the picked color after a
 * grid click, otherwise the color given to the constructor. The command listener reports the
 * original color for one specific command value.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedBitmapDrawable2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dimen.DimenUtils;

public class ColorPickerDialog extends BaseProDialog {
    
    /**
     * Palette in grid order, six per row to match the six columns, so the 36 entries fill six
     * rows; the entries are distinct, so at most one cell matches selectedColor and gets the
     * frame.
     */
    private static final int[] COLORS = {
        0xffe6e6e6,
        0xffb3b3b3,
        0xff808080,
        0xff4d4d4d,
        0xff1a1a1a,
        0xff000000,
        0xfffff799,
        0xffcce198,
        0xff7ecef4,
        0xfff8b551,
        0xfff29b76,
        0xffaa89bd,
        0xfffff571,
        0xff80c269,
        0xff00b7ee,
        0xfff39800,
        0xffec6941,
        0xff8957a1,
        0xfffff100,
        0xff22ac38,
        0xff0075a9,
        0xffeb6100,
        0xffe60012,
        0xff601986,
        0xffb7aa00,
        0xff097c25,
        0xff004986,
        0xffa84200,
        0xffa40000,
        0xff440062,
        0xff8a8000,
        0xff00561f,
        0xff003567,
        0xff7f2d00,
        0xff7d0000,
        0xff31004a
    };
   
    /**
     * Color the grid frames. It starts at originalColor, so that cell is framed when the dialog
     * opens if the palette holds it, and it changes on every grid click.
     */
    private int selectedColor ;
    /**
     * Value reported on No, on the special command value, and on Yes when no cell was clicked.
     */
    private int originalColor;
    private ValueCallback<Integer> callback;
    
    /**
     * Static read of selectedColor, used by the inner adapter while it binds each cell.
     */
    static int getSelectedColor(ColorPickerDialog v) {
        return v.selectedColor;
    }
    
    /**
     * Set only by a grid click. Until then selectedColor still equals originalColor, so Yes
     * reports the same color either way.
     */
    private boolean hasUserPicked = false;
    
    private ColorAdapter adapter = null ;

    public ColorPickerDialog(Context context, ValueCallback<Integer> callback, int originalColor) {
        super(context);
        selectedColor = originalColor;
        this.originalColor=originalColor;
        this.callback=callback;

        // The back key cannot dismiss the dialog, so it closes only through the buttons or the
        // command listener, and each of these passes a value to the callback when one is set.
        setCancelable(false);//手机back键无效
        //标题
        DialogCommandTarget titleLine = addNewRow();
        titleLine.addTitle(ResourceUtil.getString(R.string.color_picker_title)); //创建一个Vertical的LinearLayout，然后添加GridView到其中
        LinearLayout llContainer = new LinearLayout(mContext);
        llContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llContainer.setOrientation(LinearLayout.VERTICAL);
        //创建一个GridView
        GridView gvRight = new GridView(mContext); //设置GridView的条目之间的距离
        int itemMargin = (int) ResourceUtil.getDimension(R.dimen.color_picker_item_padding);
        gvRight.setHorizontalSpacing(itemMargin);
        gvRight.setVerticalSpacing(itemMargin); //设置列数
        gvRight.setNumColumns(6); // 使控件的内容居中
        gvRight.setGravity(Gravity.CENTER); //关闭垂直方向的渐隐边缘
        gvRight.setVerticalFadingEdgeEnabled(false);//设置滚动条
        Drawable scrollDrawable = ResourceUtil.getDrawable("scrollbar_thumb.9.png");
        // Swaps the vertical scrollbar thumb by reading View's private mScrollCache and its
        // scrollBar field through reflection; any exception or a null cache is swallowed, and the
        // grid keeps its default thumb.
        Object scrollBar = null;
        try {
            Field mSCField = View.class.getDeclaredField("mScrollCache");
            mSCField.setAccessible(true);
            Object mSC = mSCField.get(gvRight);
            if (mSC != null) {
                Field scrollBarField = mSC.getClass().getDeclaredField("scrollBar");
                scrollBarField.setAccessible(true);
                scrollBar = scrollBarField.get(mSC);
            }
        } catch (Exception ex) {
        }
        
        if (scrollBar != null) {
            try {
                // The method is looked up by name on the runtime scrollbar class and called with
                // the loaded thumb drawable.
                Method setVerticalThumbDrawable = scrollBar.getClass().getMethod("setVerticalThumbDrawable",
                        Drawable.class);
                setVerticalThumbDrawable.invoke(scrollBar, scrollDrawable);
            } catch (Exception ex) {
            }
        }
        gvRight.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000); //透明的选中背景
        // A fully transparent selector hides the default press highlight, so the frame drawn in
        // getView is the only selection mark.
        gvRight.setSelector(colorDrawable); //设置GridVIew的条目为自己定义的Adapter类
        adapter = new ColorAdapter(); 
        //添加条目点击监听
        gvRight.setOnItemClickListener((parent, view, position, id) -> {
            // getItem returns the boxed palette int, so the cast unboxes it, and
            // notifyDataSetChanged makes getView rebind the visible cells, which moves the frame.
            // Example: tapping position 8 sets selectedColor to 0xff7ecef4.
            selectedColor = (int) parent.getAdapter().getItem(position);
            hasUserPicked = true;
            adapter.notifyDataSetChanged();
        });
        gvRight.setAdapter(adapter);
        LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the grid take the remaining height in the vertical container.
        gvParams.weight = 1;
        // 20 dp margin on the left, top and right, and none at the bottom, where the button row
        // follows.
        gvParams.setMargins(DimenUtils.dpToPx(20.0f), DimenUtils.dpToPx(20.0f), DimenUtils.dpToPx(20.0f), 0);
        llContainer.addView(gvRight, gvParams);
        //New row for color picker
        DialogCommandTarget row0 = addNewRow();
        row0.addView(llContainer);        //确认取消对应的按钮。        
        DialogCommandTarget buttonLine = addNewRow();
        // Both buttons get the same resource top and bottom margins and differ only in their
        // horizontal margins.
        buttonLine.addYesNoButton(AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT,
                getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog(), (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web), (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)),
                getButtonLayoutParams(getButtonMarginWithDialog(), 0, (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web), (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)));
        // Button clicks go to the static handler together with this dialog, so the handler can
        // read the picked state.
        setOnClickListener((dialog, id, data) -> handleDialogClick(this, dialog, id, data));
        setOnCmdListener((target, id, value, data) -> {
            // Only this exact value is handled: it reports originalColor and dismisses the dialog,
            // and every other value is ignored.
            if (value == 9508093) {
                if (callback != null) {
                    callback.onReceiveValue(originalColor);
                }
                target.dismiss();
            }
        });
    }

    /**
     * Maps a button id to the reported color and always returns false. Yes reports selectedColor
     * if a cell was clicked and originalColor if not; No reports originalColor; any other id
     * neither reports nor dismisses. Example: opened with 0xff000000, the user taps 0xffe60012 and
     * then No, so the callback receives 0xff000000.
     */
    public static boolean handleDialogClick(ColorPickerDialog view, DialogCommandTarget target, int value, Object data) {
        int save_color = view.originalColor;
        if (value == DialogCommandTarget.YES_BUTTON_ID) {
            if (view.callback != null) {
                if (view.hasUserPicked) {
                    view.callback.onReceiveValue(view.selectedColor);
                } else {
                    view.callback.onReceiveValue(save_color);
                }
            }
            target.dismiss();
        } else if (value == DialogCommandTarget.NO_BUTTON_ID) {
            if (view.callback != null) {
                view.callback.onReceiveValue(save_color);
            }
            target.dismiss();
        }
        return false;
    }    //GridView的Adapter

    /**
     * Inner, non-static adapter, so getView can reach the enclosing dialog's selectedColor.
     */
    class ColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return COLORS.length;
        }

        @Override
        public Object getItem(int position) {
            // A position outside the palette yields 0 instead of throwing.
            return position >= 0 && COLORS.length > position ? COLORS[position] : 0;
        }

        @Override
        public long getItemId(int position) {
            // Every item shares id 0, so the grid tells cells apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            // The cell side comes from the frame-size dimension; the same padding dimension sets
            // both the grid spacing and the swatch inset.
            int layoutSize = (int) ResourceUtil.getDimension(R.dimen.color_picker_item_selected_frame_size);
            int borderSize = (int) ResourceUtil.getDimension(R.dimen.color_picker_item_padding);
            // A recycled cell is reused as it is, keeping its child ImageView and layout params;
            // only the background and the image are reset below.
            if (convertView == null) {
                AbsListView.LayoutParams layouyout = new AbsListView.LayoutParams(layoutSize, layoutSize);
                v = new LinearLayout(parent.getContext());
                v.setLayoutParams(layouyout);
            } else {
                v = (LinearLayout) convertView;
            }
            
            int colorValue = (int) getItem(position);
            // The cell equal to selectedColor gets the frame background and every other cell is
            // cleared, which matters because a recycled cell may still carry an old frame.
            if (ColorPickerDialog.getSelectedColor(ColorPickerDialog.this) == colorValue) {
                v.setBackgroundDrawable(ResourceUtil.getDrawable("dialog_color_picker_item_bg_selector.xml"));
            } else {
                v.setBackgroundDrawable(null);
            }
            // The swatch bitmap is drawn from a solid ColorDrawable and wrapped with a corner
            // radius of 0.15 pixels.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(null,
                    RoundedBitmapDrawable2.drawableToBitmap(new ColorDrawable(colorValue)));
            drawable.setCornerRadius(0.15f);
            // The child is created once per cell view, with inset margins so the frame background
            // shows around the swatch.
            ImageView child = v.getChildCount() > 0 ? (ImageView) v.getChildAt(0) : null;
            if (child == null) {
                v.removeAllViews();
                child = new ImageView(parent.getContext());
                ViewGroup.MarginLayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                childLayoutParams.setMargins(borderSize, borderSize, borderSize,
                        borderSize);
                v.addView(child, childLayoutParams);
            }
            child.setImageDrawable(drawable);
            return v;
        }
    }

}
