/*
 * Tells DiffUtil how rows of the recent-files list compare and which partial refresh a changed row
 * needs. Identity is the ordered list of file fids. Content also compares updateTime, timestamp
 * and each file's mediaRecentProgress. getChangePayload, reached for rows that are the same item
 * with changed content, returns a RecentRefreshPayload that RecentFileAdapter applies. Timeline
 * cards (CloudFileItem) and category cards (RecentCardModel) are checked alike, but only timeline
 * video widgets can get a progress-only refresh.
 */
package app.recentfile

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.clouddrive.home2.FileListComparator
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ImageSizeCalculator
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem

class RecentFileDiffCallback : DiffUtil.ItemCallback<Any>() {
    /**
     * Two cards are the same item when their fids match in order, e.g. [a, b] and [b, a] are
     * different rows. The size check skips building the lists when the lengths differ. Two empty
     * cards of the same type match, and items of different types never do.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when {
            oldItem is CloudFileItem && newItem is CloudFileItem -> {
                // Timeline 卡片：比较 fileList 的 fid 列表
                oldItem.fileList.size == newItem.fileList.size &&
                        oldItem.fileList.map { it.fid } == newItem.fileList.map { it.fid }
            }

            oldItem is RecentCardModel && newItem is RecentCardModel -> {
                // Category 卡片：比较 files 的 fid 列表
                oldItem.files.size == newItem.files.size &&
                        oldItem.files.map { it.fid } == newItem.files.map { it.fid }
            }

            // Unit values always match, so such a row is kept rather than removed and reinserted.
            oldItem is Unit && newItem is Unit -> true
            else -> false
        }
    }

    /**
     * Suppresses the lint check on equality in this callback; a false result makes DiffUtil call
     * getChangePayload for rows judged the same item.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when {
            oldItem is CloudFileItem && newItem is CloudFileItem -> {
                // 比较更新时间 + fileList 内容
                oldItem.updateTime == newItem.updateTime &&
                    oldItem.timestamp == newItem.timestamp &&
                        oldItem.fileList.size == newItem.fileList.size &&
                        oldItem.fileList.map { it.fid } == newItem.fileList.map { it.fid } &&
                        oldItem.fileList.map { it.mediaRecentProgress } == newItem.fileList.map {
                    it.mediaRecentProgress
                }
            }

            oldItem is RecentCardModel && newItem is RecentCardModel -> {
                // 比较更新时间 + files 内容
                oldItem.updateTime == newItem.updateTime &&
                        oldItem.timestamp == newItem.timestamp &&
                        oldItem.files.size == newItem.files.size &&
                        oldItem.files.map { it.fid } == newItem.files.map { it.fid } &&
                        oldItem.files.map { it.mediaRecentProgress } == newItem.files.map {
                    it.mediaRecentProgress
                }
            }

            oldItem is Unit && newItem is Unit -> true
            else -> false
        }
    }

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        // Pairs of other types fall through to super, which returns null by default, so the
        // adapter gets no payload and does a full bind.
        return when {
            oldItem is CloudFileItem && newItem is CloudFileItem -> {
                // Cases are tried in order. If only the timestamp changed, the result is
                // TimeRefresh. If progress changed on a video widget whose file list
                // FileListComparator.isSameFileList accepts, the result is ProgressRefresh.
                // Otherwise such a video widget still gets ProgressRefresh, e.g. when only
                // updateTime changed, and every other case gets FullRefresh.
                when {
                    // 只有时间变化
                    oldItem.updateTime == newItem.updateTime &&
                        oldItem.timestamp != newItem.timestamp && oldItem.fileList.size == newItem.fileList.size
                        && oldItem.fileList.map { it.fid } == newItem.fileList.map { it.fid }
                        && oldItem.fileList.map { it.mediaRecentProgress } == newItem.fileList.map {
                    it.mediaRecentProgress
                } -> {
                        RecentRefreshPayload.TimeRefresh
                    }

                    // 只有进度变化，且都是视频组件
                    FileListComparator.isSameFileList(oldItem, newItem) &&
                        oldItem.fileList.map { it.mediaRecentProgress } != newItem.fileList.map {
                    it.mediaRecentProgress
                } &&
                        ImageSizeCalculator.getWidgetName(oldItem) == "RecentVideosWidget" &&
                        ImageSizeCalculator.getWidgetName(newItem) == "RecentVideosWidget" -> {
                        RecentRefreshPayload.ProgressRefresh
                    }

                    else -> {
                        // 同一文件列表的视频组件只刷新进度，其它情况全刷新
                        if (FileListComparator.isSameFileList(oldItem, newItem) &&
                            ImageSizeCalculator.getWidgetName(oldItem) == "RecentVideosWidget" &&
                            ImageSizeCalculator.getWidgetName(newItem) == "RecentVideosWidget"
                        ) {
                            RecentRefreshPayload.ProgressRefresh
                        } else {
                            RecentRefreshPayload.FullRefresh
                        }
                    }
                }
            }

            oldItem is RecentCardModel && newItem is RecentCardModel -> {
                // Category cards have no progress-only path: only a changed timestamp with
                // everything else equal gives TimeRefresh.
                when {
                    // 只有时间变化
                    oldItem.updateTime == newItem.updateTime &&
                        oldItem.timestamp != newItem.timestamp &&
                        oldItem.files.size == newItem.files.size &&
                        oldItem.files.map { it.fid } == newItem.files.map { it.fid } &&
                        oldItem.files.map { it.mediaRecentProgress } == newItem.files.map { it.mediaRecentProgress } -> {
                        RecentRefreshPayload.TimeRefresh
                    }

                    else -> RecentRefreshPayload.FullRefresh
                }
            }
            else -> super.getChangePayload(oldItem, newItem)
        }
    }
}
