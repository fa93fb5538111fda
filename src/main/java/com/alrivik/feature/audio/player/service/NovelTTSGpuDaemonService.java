package com.alrivik.feature.audio.player.service;

/**
 * The keep-alive service run in :gpu_process (the web engine's GPU process) while a novel is read aloud; the manifest
 * puts it in that process.
 */
public class NovelTTSGpuDaemonService extends NovelTTSDaemonService {
}
