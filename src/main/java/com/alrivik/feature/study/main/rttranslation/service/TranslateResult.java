package com.alrivik.feature.study.main.rttranslation.service;

/**
 * The dictionary answer for one word picked in the realtime word-translation camera: the word
 * itself, its translation and its US and UK phonetic spellings (each may be empty).
 */
public class TranslateResult {

    /** The word that was looked up. */
    public String word;

    /** The translation of the word; equal to the word itself when nothing was found. */
    public String translation;

    /** The US phonetic spelling. */
    public String phoneticMei;

    /** The UK phonetic spelling. */
    public String phoneticYin;

    public TranslateResult() {
    }

    public TranslateResult(String word, String translation, String phoneticMei, String phoneticYin) {
        this.word = word;
        this.translation = translation;
        this.phoneticMei = phoneticMei;
        this.phoneticYin = phoneticYin;
    }
}
