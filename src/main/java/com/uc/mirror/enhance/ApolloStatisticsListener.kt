/*
 * Logs three entries of a transformer's statistics map and forwards the whole map to the shared
 * ProjFlutterPlugin instance, first creating and registering one when none is set.
 */
package com.uc.mirror.enhance

import com.uc.apollo.media.transform.MediaFileTransformer
import com.uc.mirror.Log2
import com.uc.mirror.flutter.ProjFlutterPlugin

class ApolloStatisticsListener : MediaFileTransformer.OnStatisticsListener {
    override fun onStatistics(transformer: MediaFileTransformer, info: Map<*, *>) {
        val plane0DecodeFps = info["an_trsc_pvd"] as String?
        val plane0EncodeFps = info["an_trsc_pve"] as String?
        val plane0EncodeMuxer = info["an_trsc_pvm"] as String?
        Log2.info("VideoCastsubstat", "getApolloMetaDataForVideo stat 解码fps:$plane0DecodeFps 编码fps:$plane0EncodeFps 封装fps:$plane0EncodeMuxer")
        // Creating the plugin here when none exists keeps the non-null assertion below from
        // failing.
        if (ProjFlutterPlugin.getInstance() == null) {
            ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
        }
        ProjFlutterPlugin.getInstance()!!.sendStatistics(info)
    }
}
