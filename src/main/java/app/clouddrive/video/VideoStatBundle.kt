package app.clouddrive.video

/**
 * 播放统计参数包装
 */
class VideoStatBundle(val pageStat: PageStat, val itemStat: ItemStat) {
}
