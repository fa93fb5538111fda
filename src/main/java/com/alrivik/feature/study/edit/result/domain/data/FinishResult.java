package com.alrivik.feature.study.edit.result.domain.data;

/**
 * What a page filter turns a finished paper page into (see study.split.core.PageFilter); a
 * PaperFinisher's future resolves to it.
 */
public class FinishResult {
}
