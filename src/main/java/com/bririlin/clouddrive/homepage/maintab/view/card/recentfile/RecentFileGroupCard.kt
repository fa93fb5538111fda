package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem

/**
 * A timeline card of the recent-files list (images, videos, common files, backups): the adapter
 * hands it the record it shows.
 */
interface RecentFileGroupCard {
    fun bindModel(model: CloudFileItem)
}
