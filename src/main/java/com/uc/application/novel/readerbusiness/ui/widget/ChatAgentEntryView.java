/*
 * Draws a floating entry bubble for a chat agent role over the reader; the view starts hidden.
 * setChatAgentInfo stores the role and loads its head portrait as a bitmap through Glide into an
 * EntryIconTarget. The bitmap path picks a vibrant palette colour and derives a muted stroke
 * colour from it. It then posts styling of the avatar, name tag and close button to the UI thread,
 * shows the view and reports exposure. Theme changes restyle the avatar stroke and name tag only
 * once avatarReady is true. Clicks either close the bubble and record the close time, or act on
 * the role's scheme.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.graphics.ColorUtils;

import agent.role.AgentRole;

import novel.chatagent.ChatAgentEntryTask;

import app.novel.chat.ChatAgentPresenter;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.audio.AudioFloatViewManager;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.views.CircleImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtil;

import fv2.KeyValueStore;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import reader.business.ReaderBusinessController;

import app.reader.report.ReaderEventReporter;

import app.skin2.SkinUtils;

import b60.SkinAware;

public class ChatAgentEntryView extends RelativeLayout implements SkinAware, View.OnClickListener {

    /**
     * Set only through setAvatarReady; while it is false, onThemeChanged does nothing.
     */
    private boolean avatarReady;
    private ReaderBusinessController hostContext;

    private CircleImageView avatarView;
    private ViewGroup nameZone;
    private TextView nameView;
    private ViewGroup closeZone;
    private ImageView closeView;
    private AgentRole agentInfo;
    /**
     * A resource colour that is replaced by the vibrant swatch when the avatar has one, and is
     * kept when it has none.
     */
    private int roleColor = getResources().getColor(R.color.R_CO_30);

    public ChatAgentEntryView(ReaderBusinessController hostContext) {
        super(SkinUtils.getSkinContext(hostContext.getContext()));
        this.hostContext = hostContext;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_agent_entry_view, this);
        avatarView = findViewById(R.id.iv_role_avatar);
        nameZone = findViewById(R.id.rel_role_name);
        nameView = findViewById(R.id.tv_role_name);
        closeZone = findViewById(R.id.rel_close);
        closeView = findViewById(R.id.iv_close);

        setOnClickListener(this);
        closeZone.setOnClickListener(this);
        // The view starts hidden; it becomes visible only after an avatar bitmap has been styled.
        ThreadManager.runOnUiThread(() -> setVisibility(GONE));
    }

    static void setAvatarReady(ChatAgentEntryView view, boolean ready) {
        view.avatarReady = ready;
    }

    static void applyAvatarBitmap(ChatAgentEntryView view, Bitmap bitmap) {
        view.setChatAgentInfoWithAvatarBitmap(bitmap);
    }

    /**
     * Keeps the hue but fixes saturation at 0.18 and lightness at 0.5 at night, or 0.6 otherwise.
     * For example, pure red in day mode becomes HSL(0, 0.18, 0.6), which is about RGB(171, 135,
     * 135).
     */
    private int adjustColorForTheme(int color) {
        float[] colors = new float[3];
        ColorUtils.colorToHSL(color, colors);
        colors[1] = 0.18f;
        colors[2] = SkinHelper.isNightMode(getContext()) ? 0.5f : 0.6f;
        return ColorUtils.HSLToColor(colors);
    }

    /**
     * Generates the palette off the UI thread and posts every view change to it. It reads
     * agentInfo, so a role must already have been stored by setChatAgentInfo.
     */
    @WorkerThread
    private void setChatAgentInfoWithAvatarBitmap(@NonNull Bitmap bitmap) {
        Palette result = new Palette.Builder(bitmap).generate();
        Target pt = Target.VIBRANT;
        if (result.getSwatchForTarget(pt) != null) {
            roleColor = result.getSwatchForTarget(pt).getRgb();
        }

        final int strokeColor = adjustColorForTheme(roleColor);
        ThreadManager.runOnUiThread(() -> {
            if (avatarView != null) {
                int strokeColor1 = strokeColor;
                // The avatar ring uses the stroke colour at 20% alpha and is 3dp wide; the name
                // tag and close button use it at full alpha.
                strokeColor1 = ResourceUtil.adjustAlpha(strokeColor1, 0.2f);

                avatarView.setStrokeColor(strokeColor1);
                avatarView.setStrokeWidth(DimenUtil.dpToPx(3f));
                avatarView.setImageBitmap(bitmap);
            }
        });

        // Local copies of the fields, captured by the posted lambda.
        final View closeZoneF = closeZone;
        final ImageView closeViewF = closeView;
        final ViewGroup nameZoneF = nameZone;
        final TextView nameViewF = nameView;
        final String nickName = agentInfo.getNickName();
        ThreadManager.runOnUiThread(() -> {
            if (nameViewF != null) {
                nameViewF.setText("" + nickName);
                nameViewF.setTextColor(ResourceUtil.getColor("Icon_White"));
            }
            if (nameZoneF != null) {
                int themeMode = ResourceUtil.themeMode;
                int cornerRadius = DimenUtil.dpToPx(11);
                // A rounded tag at 11dp whose second radius argument is 0.
                nameZoneF.setBackground(ResourceUtil.createRoundDrawable(cornerRadius, 0, cornerRadius, cornerRadius, strokeColor));
            }
            if (closeZoneF != null) {
                GradientDrawable gd = new GradientDrawable();
                int themeMode = ResourceUtil.themeMode;
                gd.setStroke(DimenUtil.dpToPx(1f), strokeColor);
                gd.setCornerRadius(DimenUtil.dpToPx(8f));
                closeZoneF.setBackground(gd);
            }
            if (closeViewF != null) {
                closeViewF.setImageResource(R.drawable.chat_agent_entry_close);
                closeViewF.setColorFilter(strokeColor);
            }
        });

        ThreadManager.runOnUiThread(() -> setVisibility(VISIBLE));

        // Exposure is counted for both the bubble and its close button each time an avatar is
        // applied.
        ReaderEventReporter.statBubbleExpose(hostContext, agentInfo);
        ReaderEventReporter.statBubbleCloseExpose(hostContext, agentInfo);
    }

    /**
     * The skin listener lives only while the view is attached, so a detached bubble gets no theme
     * callbacks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Recomputes the stroke from the stored roleColor, so a night-mode switch changes its
     * lightness. The close button is not restyled here.
     */
    @Override
    public void onThemeChanged() {
        final View nameZoneF = nameZone;
        final CircleImageView avatarViewF = avatarView;
        if (!avatarReady) {
            return;
        }
        int strokeColor = adjustColorForTheme(roleColor);
        if (avatarViewF != null) {
            avatarViewF.setStrokeColor(ResourceUtil.adjustAlpha(strokeColor, 0.2f));
        }
        if (nameZoneF != null) {
            int themeMode = ResourceUtil.themeMode;
            int cornerRadius = DimenUtil.dpToPx(11);
            nameZoneF.setBackground(ResourceUtil.createRoundDrawable(cornerRadius, 0, cornerRadius, cornerRadius, strokeColor));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeZone) {
            ThreadManager.runOnUiThread(() -> setVisibility(GONE));
            int entryState = ChatAgentPresenter.DEFAULT_STATE;
            // Stores the current time in milliseconds under this key when the bubble is closed.
            KeyValueStore.putLong("sp_novel_chat_agent_entry_close_time", System.currentTimeMillis());
            ReaderEventReporter.statBubbleCloseClick(hostContext, agentInfo);
        } else {
            // The click goes on only when ClickUtils.isFastClick() returns true, the role has a
            // scheme and the network is connected.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (agentInfo == null || TextUtils.isEmpty(agentInfo.getScheme())) {
                return;
            }
            if (!Network.isConnected()) {
                ToastManager.getInstance().showToast("网络异常，请稍后重试", 0);
                return;
            }
            NovelSDKEngine.getInstance().getVipService()
                    .setFlag(agentInfo.getScheme(), true);
            if (TtsSpeakerHelper.isAudioEnabled()) {
                // When audio is enabled, a ChatAgentEntryTask runs after 300 ms through
                // ThreadManager.postDelayed.
                ThreadManager.postDelayed(2, new ChatAgentEntryTask(), 300L);
            }

            ReaderEventReporter.statBubbleClick(hostContext, agentInfo);
        }
    }

    /**
     * A null role is ignored and leaves the current role and avatar as they are.
     */
    public void setChatAgentInfo(AgentRole agentInfo) {
        if (agentInfo == null) {
            return;
        }
        this.agentInfo = agentInfo;

        String headPortrait = agentInfo.getHeadPortrait();

        ChatAgentEntryListener lis = new AvatarCallback(this);
        Glide.with(getContext()).asBitmap().load(headPortrait).into(new EntryIconTarget(this, lis));
    }

    public interface ChatAgentEntryListener {
    }

    /** Listener handed to EntryIconTarget: carries the view that the loaded avatar is for. */
    static final class AvatarCallback implements ChatAgentEntryListener {
        final ChatAgentEntryView outer;

        AvatarCallback(ChatAgentEntryView outer) {
            this.outer = outer;
        }
    }

    /**
     * Only asks AudioFloatViewManager to update its visibility to true.
     */
    public static void openChatAgent() {
        AudioFloatViewManager.getInstance().updateVisibility(true);
    }
}
