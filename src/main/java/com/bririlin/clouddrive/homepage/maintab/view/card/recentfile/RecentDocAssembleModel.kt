package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

/**
 * The assembled files of one category of the recent-files card; the same model as
 * [RecentDocAssembleFileModel], under the name most of its users take.
 */
typealias RecentDocAssembleModel = RecentDocAssembleFileModel
