package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

/** A recent-file view that takes partial updates; the same thing as [ItemActionCallback]. */
typealias IUpdatePayload = ItemActionCallback
