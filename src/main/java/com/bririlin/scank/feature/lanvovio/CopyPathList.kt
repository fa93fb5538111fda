package com.bririlin.scank.feature.lanvovio

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Local image files whose upload finished while the asset detail was open
 * (AssetImageChangeRetryAction adds them); LifecycleDestroyAction deletes them and clears the list.
 */
internal val sCopyPathList: MutableList<String> = CopyOnWriteArrayList()
