package com.alrivik.feature.relay.req

/**
 * Response of the task send request: the send [TaskSendData.Result.status] ("success" when the
 * task reached the device) and, per device node, the relay error of a node that failed.
 */
class TaskSendResp : BaseRespData() {
    var taskSendData: TaskSendData? = null

    class TaskSendData {
        var result: Result? = null

        class Result {
            var status: String? = null
            var deviceAliveStatusNodeTree: NodeTree? = null
        }
    }

    class NodeTree {
        var nodeMap: Map<String, Node>? = null
    }

    class Node {
        var relayError: RelayError? = null
    }

    class RelayError {
        var code: Int = 0
        var msg: String? = null
    }
}
