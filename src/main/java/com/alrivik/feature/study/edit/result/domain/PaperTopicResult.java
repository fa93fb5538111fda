package com.alrivik.feature.study.edit.result.domain;

/**
 * The outcome of a page's topic scan, handed to the edit view model (CyleRioViewModel.onTopicResult),
 * which passes it to the topic view model; its arrival ends the scan.
 */
public class PaperTopicResult {
}
