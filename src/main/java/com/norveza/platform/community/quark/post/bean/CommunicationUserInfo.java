package com.norveza.platform.community.quark.post.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

@Keep
public class CommunicationUserInfo {
    private String introduction;

    private long fanNum;

    private DecorationInfo decoration;

    /**
     * 头像框
     */
    private String avatarFrameUrl;

    private List<Badge> badges;

    @Keep
    public static class Badge {
        /**
         * 官方
         */
        public static final int TYPE_OFFICIAL = 1;

        /**
         * 话题达人，废弃
         */
        @Deprecated
        public static final int TYPE_HOT_POSTER = 2;

        /**
         * 作者，废弃
         */
        @Deprecated
        public static final int TYPE_AUTHOR = 3;

        /**
         * 社区勋章
         */
        public static final int TYPE_MEDAL = 4;

        private String name;

        private String badgeId;

        private String iconUrl;

        /**
         * 徽章类型，参考 {@link #TYPE_MEDAL}
         */
        private int type;

        private String extInfo;

        private Integer level;

        public String getBadgeId() {
            return badgeId;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getLevel() {
            if (level == null) {
                try {
                    JSONObject jsonObject = new JSONObject(extInfo);
                    level = jsonObject.optInt("level");
                } catch (Exception e) {
                    level = 0;
                }
            }
            return level;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setBadgeId(String badgeId) {
            this.badgeId = badgeId;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public String getAvatarFrameUrl() {
        if (TextUtils.isEmpty(avatarFrameUrl)) {
            return decoration != null ? decoration.getAvatarFrameUrl() : null;
        }
        return avatarFrameUrl;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public DecorationInfo getDecoration() {
        return decoration;
    }

    public long getFanNum() {
        return fanNum;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * 获取用户勋章
     *
     * @return 没有勋章时，返回 null
     */
    @Nullable
    public Badge getMedalInfo() {
        if (badges != null && !badges.isEmpty()) {
            for (Badge badge : badges) {
                if (badge != null && badge.type == Badge.TYPE_MEDAL) {
                    return badge;
                }
            }
        }
        return null;
    }

    public String getOfficialName() {
        if (badges != null && badges.size() > 0) {
            for (Badge badge : badges) {
                if (badge != null && badge.type == 1) {
                    return badge.name;
                }
            }
        }

        return "";
    }

    /**
     * 头像框，不回退到 {@link DecorationInfo} 的值
     */
    public String getOriginFrameUrl() {
        return avatarFrameUrl;
    }

    public boolean isOfficial() {
        if (badges != null && badges.size() > 0) {
            for (Badge badge : badges) {
                if (badge != null && badge.type == Badge.TYPE_OFFICIAL) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    public void setDecoration(DecorationInfo decoration) {
        this.decoration = decoration;
    }

    public void setFanNum(long fanNum) {
        this.fanNum = fanNum;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
