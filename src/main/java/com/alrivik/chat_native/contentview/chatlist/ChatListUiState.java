/*
 * Immutable value holding the count of list items, with equality based only on that count. BUILDER
 * creates the empty state with size 0. withListSize returns a new instance rather than changing
 * this one, so callers should compare states by equals, not identity. withListSize, equals,
 * hashCode and toString each first ask $surgeonFlag for a dispatch id and return that result when
 * it is supported. The builder's createEmpty does the same through its own flag.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 对话列表的UI状态
 */
public final class ChatListUiState {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ChatListUiStateBuilder BUILDER = new ChatListUiStateBuilder();

    /**
     * Set once in the constructor with no range check, so a negative count is stored as given.
     */
    private final int listSize;

    /**
     * @Description 构建器负责产出model
     */
    public static final class ChatListUiStateBuilder {
        /**
         * Separate from the outer class's flag, so the builder's dispatch support is checked
         * independently.
         */
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public final ChatListUiState createEmpty() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (ChatListUiState) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }

            return new ChatListUiState(0);
        }
    }

    public ChatListUiState(int listSize) {
        this.listSize = listSize;
    }

    /** The number of QA items the list holds. */
    public final int getListSize() {
        return listSize;
    }

    @NotNull
    public final ChatListUiState withListSize(int listSize) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (ChatListUiState) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(listSize)});
        }

        // The receiver's own size is ignored: withListSize(5) on any state yields a state equal to
        // new ChatListUiState(5).
        return new ChatListUiState(listSize);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, obj})).booleanValue();
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ChatListUiState)) {
            return false;
        }

        // Two states are equal exactly when their sizes match. This is consistent with hashCode
        // returning the size itself.
        return listSize == ((ChatListUiState) obj).listSize;
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("5", new Object[]{this})).intValue();
        }
        return listSize;
    }

    @Override
    @NotNull
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (String) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        return "ChatListUiState(listSize=" + listSize + ")";
    }
}
