package com.alrivik.feature.video.aiaudioeffect;

/**
 * The sound effects of the video player: the plain ones and the intelligent ones of the cinema
 * panel. {@link #getEffect()} is the effect id given to the player core and used in the CMS
 * effect configs (the intelligent ids are those of the cloud player's AudioEffect);
 * {@link #getDesc()} is the name shown.
 */
public enum AudioEffect {
    NONE("none", "关闭"),
    BASS("bass", "低音增强"),
    STEREO("stereo", "立体声"),
    CINEMA("cinema", "影院"),
    VOICE("voice", "人声"),
    INTELLIGENT_NONE("none", "原声"),
    INTELLIGENT_DOLBY("dolby_eac3", "杜比音效"),
    INTELLIGENT_VOICE("clear_voice", "人声增强"),
    INTELLIGENT_BINGO("surround", "3D环绕"),
    INTELLIGENT_BASS("mega_bass", "重低音"),
    INTELLIGENT_HEAR_PROTECT("hear_protect", "听力保护"),
    INTELLIGENT_QUALITY("quality", "高音质"),
    INTELLIGENT_LIVE("live", "现场");

    private final String effect;
    private final String desc;

    AudioEffect(String effect, String desc) {
        this.effect = effect;
        this.desc = desc;
    }

    public String getEffect() {
        return effect;
    }

    public String getDesc() {
        return desc;
    }
}
