/*
 * Decides how the recent-files list diffs its mixed items. RecentFilesModel and
 * RecentDocAssembleModel entries match by their ordered fid lists, Unit entries always match each
 * other, and any other pairing differs. Matched items also compare recordId and serverTm, and
 * getChangePayload then tells the adapter whether a time-only update is enough.
 */
package app.recentfiles

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentDocAssembleModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel

class FileDiffCallback : DiffUtil.ItemCallback<Any>() {

    /**
     * Identity is the ordered file set, so the same files in another order, such as [a, b] versus
     * [b, a], count as a new item and are removed and inserted rather than changed.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when {
            oldItem is RecentFilesModel && newItem is RecentFilesModel -> {
                oldItem.files.size == newItem.files.size && oldItem.files.map { it.fid } == newItem.files.map { it.fid }
            }

            oldItem is RecentDocAssembleModel && newItem is RecentDocAssembleModel -> {
                oldItem.fileModels.size == newItem.fileModels.size && oldItem.fileModels.map { it.fid } == newItem.fileModels.map { it.fid }
            }

            // Unit entries carry no data, so any two of them are one item.
            oldItem is Unit && newItem is Unit -> {
                true
            }

            else -> {
                false
            }
        }
    }

    // 相同的item才会进到该判断
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when {
            oldItem is RecentFilesModel && newItem is RecentFilesModel -> {
                // The fids already matched in areItemsTheSame, so a difference here comes from
                // recordId or serverTm.
                oldItem.recordId == newItem.recordId &&
                        oldItem.serverTm == newItem.serverTm &&
                        oldItem.files.size == newItem.files.size &&
                        oldItem.files.map { it.fid } == newItem.files.map { it.fid }
            }

            oldItem is RecentDocAssembleModel && newItem is RecentDocAssembleModel -> {
                oldItem.recordId == newItem.recordId &&
                        oldItem.serverTm == newItem.serverTm &&
                        oldItem.fileModels.size == newItem.fileModels.size &&
                        oldItem.fileModels.map { it.fid } == newItem.fileModels.map { it.fid }
            }

            oldItem is Unit && newItem is Unit -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * DiffUtil calls this only for same items with differing contents, so with fids equal the
     * choice rests on serverTm: serverTm 100 to 200 gives TimeRefresh, while equal serverTm means
     * only recordId differed and gives FullRefresh.
     */
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        return when {
            oldItem is RecentFilesModel && newItem is RecentFilesModel -> {
                if (oldItem.serverTm != newItem.serverTm && // 服务端更新
                    oldItem.files.size == newItem.files.size && // 文件数一样
                    oldItem.files.map { it.fid } == newItem.files.map { it.fid } //文件顺序不变
                ) {
                    RefreshPayload.TimeRefresh // 只变化时间刷新
                } else {
                    RefreshPayload.FullRefresh // 全部刷新
                }
            }

            oldItem is RecentDocAssembleModel && newItem is RecentDocAssembleModel -> {
                if (oldItem.serverTm != newItem.serverTm && // 服务端更新
                    oldItem.fileModels.size == newItem.fileModels.size && // 文件数一样
                    oldItem.fileModels.map { it.fid } == newItem.fileModels.map { it.fid } // 文件顺序不变
                ) {
                    RefreshPayload.TimeRefresh // 只变化时间刷新
                } else {
                    RefreshPayload.FullRefresh // 全部刷新
                }
            }

            else -> {
                // Other types, such as Unit, get the default null payload, which leads the adapter
                // to a plain full bind.
                super.getChangePayload(oldItem, newItem)
            }
        }
    }
}
