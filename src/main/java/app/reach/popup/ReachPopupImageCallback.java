/*
 * Builds and shows the popup dialog once PopupReachHandler's image load delivers a bitmap. It
 * sizes the image view to fit the screen while keeping a 280:400 ratio. Image taps go to
 * PopupClickListener and the close view to DismissClickListener. It can also schedule an automatic
 * dismiss, then reports the show through ReachActionReporter.
 */
package app.reach.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.service.api.ImageLoader;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.PopupClickListener;
import com.norveza.platform.reach.processor.data.PopupData;
import com.norveza.platform.skin.SkinHelper;

// 图片加载完成后显示弹窗
public final class ReachPopupImageCallback implements ImageLoader.BitmapCallback {
    public final PopupReachHandler processor;
    public final Activity activity;
    public final PopupData popupData;
    public final ReachReceiveData receiveData;
    
    public ReachPopupImageCallback(PopupReachHandler processor, Activity activity, PopupData popupData, ReachReceiveData receiveData) {
        this.processor = processor;
        this.activity = activity;
        this.popupData = popupData;
        this.receiveData = receiveData;
    }
    
    @Override
    public final void onBitmap(Bitmap bitmap) {
        // A missing or recycled bitmap, or a finishing or destroyed activity, ends the call with
        // no dialog and no show report.
        if (bitmap == null || bitmap.isRecycled() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        Dialog dialog = new Dialog(activity, R.style.reach_no_status_dialog);

        // 状态栏透明，图标深色
        Window window = dialog.getWindow();
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        View dialogView = LayoutInflater.from(SkinHelper.getSkinContext(activity)).inflate(R.layout.reach_popup_layout, null);

        ImageView imageView = (ImageView) dialogView.findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
        // The handler is passed on as the processor, the same one later given to reportShow.
        imageView.setOnClickListener(new PopupClickListener(processor, dialog, popupData, receiveData));

        int screenWidth = DensityUtils.getScreenWidth(activity);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        // 最大尺寸限制，保持 280:400 的比例
        int maxWidth = Math.min(DensityUtils.dpToPx(activity, 280.0F), screenWidth - DensityUtils.dpToPx(activity, 112.0F));
        // The image is capped at 280dp by 400dp, and at least 112dp of screen width and 252dp of
        // screen height are always left outside it.
        int maxHeight = Math.min(DensityUtils.dpToPx(activity, 400.0F), screenHeight - DensityUtils.dpToPx(activity, 252.0F));

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Whichever limit binds sets the size, and the other side follows the 280:400 ratio, with
        // integer division truncating. For example, at 1080x1920 px and density 3:
        // maxWidth=min(840,744)=744 and maxHeight=min(1200,1164)=1164. That gives
        // width=min(744,814)=744 and height=min(1164,1062)=1062.
        layoutParams.width = Math.min(maxWidth, maxHeight * 280 / 400);
        layoutParams.height = Math.min(maxHeight, maxWidth * 400 / 280);
        imageView.setLayoutParams(layoutParams);

        dialogView.findViewById(R.id.close).setOnClickListener(new DismissClickListener(dialog));

        dialog.setContentView(dialogView);
        dialog.show();

        // After show() the dialog window is stretched to fill the screen in both directions; the
        // image keeps the size computed above.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        // 到时自动关闭
        if (popupData.getShowTime() > 0) {
            // showTime is in seconds and is turned into milliseconds, so 5 dismisses after 5000
            // ms; zero or less keeps the popup until it is closed. The no-argument Handler posts
            // to the calling thread's looper.
            new Handler().postDelayed(dialog::dismiss, popupData.getShowTime() * 1000);
        }

        // 上报显示
        ReachActionReporter.reportShow(processor, receiveData, null);
    }
}
