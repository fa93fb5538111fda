package app.video.episodes;

/**
 * 剧集管理器可选参数
 */
public final class EpisodeManagerArgs {
}
