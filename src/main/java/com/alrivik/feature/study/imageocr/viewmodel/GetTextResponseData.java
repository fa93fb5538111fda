/*
 * Holds a text response made of a list of words plus a click position list, a click time and a
 * click URL. Each word has an Integer box, a font name and a string. Every accessor first asks
 * InstrumentAPI.support whether the class's static $surgeonFlag takes its key. When it does,
 * surgeon$dispatch's result is returned or applied; otherwise the field is read or written
 * directly. WordData checks its own flag with its own key set.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

@Keep
public class GetTextResponseData extends BaseResponseData {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Public with no accessor, so reads and writes of this field never pass through the dispatch
     * check.
     */
    public String clickUrl;
    private List<Integer> click_pos;
    private long clickTime;
    private List<WordData> word_list;

    /**
     * WordData's keys "1" to "6" are checked against its own flag, so they do not clash with the
     * outer class's keys.
     */
    public static class WordData implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private List<Integer> box;
        private String font_name;
        private String text;

        /**
         * Without dispatch, this returns the stored list itself, so a caller's edits to it change
         * this word's box.
         */
        public List<Integer> getBox() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.box;
        }

        public String getFontName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.font_name;
        }

        public String getText() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.text;
        }

        public void setBox(List<Integer> box) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, box});
            } else {
                this.box = box;
            }
        }

        public void setFontName(String fontName) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, fontName});
            } else {
                this.font_name = fontName;
            }
        }

        public void setText(String text) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, text});
            } else {
                this.text = text;
            }
        }
    }

    public List<Integer> getClickPos() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.click_pos;
    }

    /**
     * A dispatched result is cast to Long and unboxed, so a null result throws
     * NullPointerException.
     */
    public long getClickTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Long) surgeon.surgeon$dispatch("5", new Object[]{this})).longValue();
        }
        return this.clickTime;
    }

    public List<WordData> getWordList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.word_list;
    }

    public void setClickPos(List<Integer> clickPos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, clickPos});
        } else {
            this.click_pos = clickPos;
        }
    }

    /**
     * clickTime is boxed to a Long inside the argument array handed to the dispatcher.
     */
    public void setClickTime(long clickTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, clickTime});
        } else {
            this.clickTime = clickTime;
        }
    }

    /**
     * The list is stored as given, not copied, so later changes to it by the caller show through
     * getWordList.
     */
    public void setWordList(List<WordData> wordList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, wordList});
        } else {
            this.word_list = wordList;
        }
    }
}
