package com.alrivik.feature.audio.player.service;

/**
 * The keep-alive service run in :sandboxed_privilege_process0 (the first web render process) while a novel is read aloud; the manifest
 * puts it in that process.
 */
public class NovelTTSRenderDaemonService0 extends NovelTTSDaemonService {
}
