package app.asr;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;

/**
 * 批量解析 intent 时使用的空回调
 */
public final class NoopUriParserListener implements ExternalUriParser.ParseListener {
}
