/*
 * Long-press handler for a CDSimpleShellCardView that flips the boolean debug_cd_xiangqi in
 * KeyValueStore and shows a short toast saying whether the home-page 10s delayed-loading debug
 * test is now on or off.
 */
package cloud.alvania.card;

import android.view.View;
import android.widget.Toast;

import appcontext.AppContextHolder;

import com.bririlin.clouddrive.homepage.maintab.view.card.simple.CDSimpleShellCardView;

import fv2.KeyValueStore;

public final class CardDebugLongClickListener implements View.OnLongClickListener {
    public final CDSimpleShellCardView cardView;

    public CardDebugLongClickListener(CDSimpleShellCardView cDSimpleShellCardView) {
        this.cardView = cDSimpleShellCardView;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = CDSimpleShellCardView.DEFAULT_INDEX;
        // Throws NullPointerException if the constructor received a null card, before the flag is
        // touched.
        this.cardView.getClass();
        // A missing key reads as false, so the first long press turns the flag on.
        if (KeyValueStore.getBoolean("debug_cd_xiangqi", false)) {
            KeyValueStore.setBoolean("debug_cd_xiangqi", false);
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(AppContextHolder.getContext(), "关闭debug 模式下测试首页延迟加载10s，用于debug", 0).show();
        } else {
            KeyValueStore.setBoolean("debug_cd_xiangqi", true);
            Toast.makeText(AppContextHolder.getContext(), "打开debug 模式下测试首页延迟加载10s，用于debug", 0).show();
        }
        // Returning true consumes the long press, so no click is dispatched for it.
        return true;
    }
}
