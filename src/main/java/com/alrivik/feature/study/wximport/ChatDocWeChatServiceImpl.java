package com.alrivik.feature.study.wximport;

import hostapi.ChatDocWeChatService;

/**
 * The chat's WeChat document import as the host hands it out (HostServices.getChatDocWeChatService).
 * The interface asks for nothing yet; the import itself is served as WeChatImportService.
 */
public class ChatDocWeChatServiceImpl implements ChatDocWeChatService {
}
