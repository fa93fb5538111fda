package com.bririlin.qc.isolate.service.algorithm;

import java.util.List;

import com.bririlin.qc.isolate.service.paa.CmsPaaItem;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed set of thirteen sample questions built once when the class loads, and returned by the
 * getter as one shared list.
 */
public final class SampleQuestions {
    /**
     * Every entry uses the same shape: the question, then its short title. New entries should
     * follow it.
     */
    @NotNull
    private static final List<CmsPaaItem> questions = CollectionsKt.listOf(new CmsPaaItem[]{
        new CmsPaaItem("普通人如何用AI放大自己的优势，而不是被它取代？", "普通人如何用AI放大自己的优势？"),
        new CmsPaaItem("给我3种普通人也能用AI快速赚钱的方式，附第一步怎么做。", "怎么用AI快速提升收入？"),
        new CmsPaaItem("为什么越节俭越存不到钱？", "为什么越节俭越存不到钱？"),
        new CmsPaaItem("不要讲大道理，帮我找到最简单、不痛苦、却能坚持下去的自律方式。", "怎么让自己更自律？"),
        new CmsPaaItem("大数据时代，如何打破信息茧房？", "大数据时代，如何打破信息茧房？"),
        new CmsPaaItem("怎么让别人更愿意听我说话？", "怎么让别人更愿意听我说话？"),
        new CmsPaaItem("为什么我们越来越害怕慢下来？", "为什么我们越来越害怕慢下来？"),
        new CmsPaaItem("如何做一个“难以替代的人”？", "如何做一个“难以替代的人”？"),
        new CmsPaaItem("怎样才算活明白了？", "怎样才算活明白了？"),
        new CmsPaaItem("情绪稳定，是一种天赋吗？", "情绪稳定，是一种天赋吗？"),
        new CmsPaaItem("帮我预测下一个风口", "帮我预测下一个风口"),
        new CmsPaaItem("要存多少钱才能靠利息生活？", "要存多少钱才能靠利息生活？"),
        new CmsPaaItem("帮我列举一些长期可坚持的日常习惯，让每一天都能感觉到价值和成就感", "如何让每天都过得有意义?")
    });
    
    @NotNull
    public static final List<CmsPaaItem> getQuestions() {
        return questions;
    }
}
