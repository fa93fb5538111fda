/*
 * Combines a remote and a local collect source behind calls that return UiResource values. Only
 * collect touches both sources: it reads the local collectable flag, sends the collect to the
 * remote, and syncs local data if the remote succeeds. Every other call goes to the remote source
 * alone.
 */
package app.collect

import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.framework.arch.UiResource

/**
 * @description: 收藏仓库
 */
open class CollectRepository<T : Any>(private val service: CollectRemoteSource<T>, private val localService: CollectLocalSource<T>) {


    open fun collect(toCollect: T, statPage: String): UiResource<CollectResult<T>> {
        // This is read before the remote call and the sync, so the result holds the value from
        // before any sync.
        val localCollectable = localService.isCollectable
        val cloudCollectResp = service.collect(toCollect, statPage)
        //云端收藏成功的话，同步圈子数据到本地
        if (cloudCollectResp.status == UiResource.SUCCESS){
            localService.sync()
        }

        // If the remote data is null or false, collected is false. Status, code and message are
        // copied unchanged from the remote response.
        return UiResource(
            cloudCollectResp.status,
            CollectResult(cloudCollectResp.data == true, localCollectable,toCollect),
            cloudCollectResp.code,
            cloudCollectResp.message
        )
    }

    open fun queryCollected(toCheck: T): UiResource<Boolean> {
        return service.queryCollected(toCheck)
    }

    open fun getLocalCollectable() = localService.isCollectable

    open fun isLocalCollected(toCheck: T): Boolean {
        return service.isCollected(toCheck)
    }

    open fun unCollect(toUnCollect: T,statPage: String): UiResource<Boolean> {
        return service.uncollect(toUnCollect,statPage)
    }

}
