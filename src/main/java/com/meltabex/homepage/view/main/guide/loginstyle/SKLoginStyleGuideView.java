/*
 * Renders one guide card from a LoginGuideState, choosing its child views by login state and asset
 * flag. bindState clears and rebuilds the children only when the login state differs from the last
 * bound one. It also remembers any login hint it adds, so refresh can forward to that hint.
 * NoLoginView and EmptyAssetView are fixed columns of picture and text; the not-logged column also
 * embeds an SKHomeLoginView with its own presenter. All sizes pass through DimenUtil.dp.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.meltabex.homepage.view.main.asset.AssetRefreshable;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.ui.resource.ResourceUtil;

import loginhint.LoginHintPresenter;
import loginhint.LoginHintView;

import util.DimenUtil;

public class SKLoginStyleGuideView extends FrameLayout implements AssetRefreshable {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Last bound state; it is null until the first bindState, so the first call always builds.
     */
    private LoginGuideState state;
    private LoginHintView loginView;

    public SKLoginStyleGuideView(@NonNull Context context) {
        super(context);
    }

    public void bindState(LoginGuideState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, state});
            return;
        }
        // Only the login state is compared: a new state with the same login state but a different
        // hasAssets keeps the old children. A null argument throws NullPointerException.
        if (this.state != null && state.getLoginState() == this.state.getLoginState()) {
            //not update
            return;
        }
        this.state = state;
        // The old children and the old hint reference are dropped before the new layout is added,
        // so a login state other than the three handled below leaves the card empty.
        removeAllViews();
        loginView = null;
        // 1. login
        if (state.getLoginState() == CameraAccountManager.LoginState.LOGGED) {
            EmptyAssetView emptyAssetView = new EmptyAssetView(getContext());
            LayoutParams fp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(emptyAssetView, fp);
        }
        // 2. unlogged
        else if (state.getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            NoLoginView noLoginView = new NoLoginView(getContext());
            LayoutParams fp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(noLoginView, fp);

            // With assets, the hint is added to the same frame at bottom gravity, with a 270 dp
            // top margin and 20 dp side margins.
            if (state.hasAssets()) {
                // loginView points at the hint currently shown, if any, and refresh() reaches only
                // that one.
                loginView = new LoginHintView(getContext());
                loginView.setPresenter(new LoginHintPresenter(loginView));
                fp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                int density = ResourceUtil.sDensity;
                fp.leftMargin = DimenUtil.dp(20);
                fp.rightMargin = DimenUtil.dp(20);
                fp.topMargin = DimenUtil.dp(270);
                addView(loginView.getView(), fp);
            }
        }
        // 3. free
        else if (state.getLoginState() == CameraAccountManager.LoginState.FREE) {
            // FREE shows either the hint alone, with a 20 dp top margin, or the empty-asset
            // column, never both.
            if (state.hasAssets()) {
                loginView = new LoginHintView(getContext());
                loginView.setPresenter(new LoginHintPresenter(loginView));
                LayoutParams fp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                int density = ResourceUtil.sDensity;
                fp.leftMargin = DimenUtil.dp(20);
                fp.rightMargin = DimenUtil.dp(20);
                fp.topMargin = DimenUtil.dp(20);
                addView(loginView.getView(), fp);
            } else {
                EmptyAssetView emptyAssetView = new EmptyAssetView(getContext());
                LayoutParams fp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fp.gravity = Gravity.CENTER_HORIZONTAL;
                addView(emptyAssetView, fp);
            }
        }
    }

    @NonNull
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (View) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // The card is its own view.
        return this;
    }

    /**
     * Forwards to the hint view. This does nothing while no hint is shown.
     */
    @Override
    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        if (loginView != null) {
            loginView.refresh();
        }
    }

    /**
     * Column for the not-logged case: a 120 dp picture, 14 sp text 4 dp below it, then an 81 dp
     * high login row 15 dp below that, with 53 dp bottom padding.
     */
    private class NoLoginView extends LinearLayout {

        public NoLoginView(@NonNull Context context) {
            super(context);
            setOrientation(VERTICAL);
            int density = ResourceUtil.sDensity;
            setPadding(0, DimenUtil.dp(4), 0, DimenUtil.dp(53));

            ImageView imageView = new ImageView(context);
            LayoutParams lp = new LayoutParams(DimenUtil.dp(120), DimenUtil.dp(120));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setImageResource(R.drawable.sk_home_guide_not_login);
            addView(imageView, lp);

            TextView textView = new TextView(context);
            textView.setTextSize(14);
            textView.setTextColor(0xFF222222);
            textView.setText(ResourceUtil.getString(R.string.SKLoginStyleGuideView_960349f0));
            lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = DimenUtil.dp(4);
            addView(textView, lp);

            SKHomeLoginView skHomeLoginView = new SKHomeLoginView(context);
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(81));
            fp.topMargin = DimenUtil.dp(15);
            addView(skHomeLoginView, fp);

            // The login row gets its own SKLoginPresenter, separate from the guide presenter.
            skHomeLoginView.setPresenter(new SKLoginPresenter(skHomeLoginView));
        }
    }

    /**
     * Column for the no-asset case: a 120 dp picture, 12 sp text with 20 dp side margins, then a
     * 24 dp arrow 8 dp below the text, with 20 dp bottom padding.
     */
    private class EmptyAssetView extends LinearLayout {
        public EmptyAssetView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int density = ResourceUtil.sDensity;
            setPadding(0, DimenUtil.dp(4), 0, DimenUtil.dp(20));

            ImageView imageView = new ImageView(context);
            LayoutParams lp = new LayoutParams(DimenUtil.dp(120), DimenUtil.dp(120));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setImageResource(R.drawable.sk_home_guide_not_asset);
            addView(imageView, lp);

            TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setTextColor(0xFF222222);
            textView.setText(ResourceUtil.getString(R.string.SKLoginStyleGuideView_33c27d53));
            lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = DimenUtil.dp(4);
            lp.leftMargin = DimenUtil.dp(20);
            lp.rightMargin = DimenUtil.dp(20);
            addView(textView, lp);

            imageView = new ImageView(context);
            lp = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = DimenUtil.dp(8);
            imageView.setImageResource(R.drawable.sk_home_guide_arrow);
            addView(imageView, lp);
        }
    }

    public void setPresenter(GuidePresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, presenter});
        }
    }
}
