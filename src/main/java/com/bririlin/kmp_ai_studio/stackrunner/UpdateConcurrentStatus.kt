package com.bririlin.kmp_ai_studio.stackrunner

// 将当前并发状态回调给监听方
suspend fun StackRunner.updateConcurrentStatus(progressCallback: StackRunner.ProgressCallback, runner: StackRunner) {
    (progressCallback as StackRunner.StatusListener).onStatusUpdate(runner.currentStatus())
}
