package com.alrivik.feature.audio.player.service;

/**
 * The keep-alive service run in :sandboxed_privilege_process1 (the second web render process) while a novel is read aloud; the manifest
 * puts it in that process.
 */
public class NovelTTSRenderDaemonService1 extends NovelTTSDaemonService {
}
