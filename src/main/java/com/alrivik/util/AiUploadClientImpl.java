package com.alrivik.util;

import aiupload.AiUploadClient;

/**
 * The app's AI upload client, registered under {@link AiUploadClient} at start-up. No code asks
 * it for anything yet, so it adds nothing to the interface.
 */
public class AiUploadClientImpl implements AiUploadClient {
}
