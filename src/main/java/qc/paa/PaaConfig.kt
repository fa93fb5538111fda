/*
 * Mutable PAA query settings: scenes, result callback, session and scene can be assigned, while
 * the flags and timeout are fixed values.
 */
package qc.paa

import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.isolate.service.QcPaaScene

/**
 * PAA 查询配置
 */
class PaaConfig {

    var scenes: Set<QcPaaScene>? = null
    
    /**
     * 回调，返回查询结果
     */
    var topicList: ResultCallback<List<PaaResult>>? = null
    
    /**
     * 会话 ID
     */
    var sessionId: String? = null
    
    /**
     * 场景
     */
    var scene: QcPaaScene = QcPaaScene.NEW_TOPIC
    
    val showCard: Boolean = true
    
    /**
     * Always 3000 ms; because it is a val, no instance can change it.
     */
    val timeoutMillis: Long = 3000L
    
    val enableSuggest: Boolean = true
    
    val enableStream: Boolean = true

    val enableRetry: Boolean = true

    val enabled: Boolean = true
}
