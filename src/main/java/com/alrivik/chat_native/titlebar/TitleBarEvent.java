/*
 * Defines the title bar chat event, whose event names are the single entry "ChatTitleBarEvent",
 * together with nested subclasses for specific title bar events. Every subclass ends up with that
 * same name. The default, secondary and tertiary variants read it once from the parent and cache
 * it in a static list, while the others reuse the parent's per-instance list.
 */
package com.alrivik.chat_native.titlebar;

import com.alrivik.chat_native.window.ChatEvent;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public class TitleBarEvent extends ChatEvent {

    /**
     * Each TitleBarEvent instance gets its own one-element list that cannot be modified.
     */
    @NotNull
    private final List<String> eventNames = CollectionsKt.listOf("ChatTitleBarEvent");

    @NotNull
    @Override
    public List<String> getEventNames() {
        return eventNames;
    }

    public static final class DefaultTitleBarEvent extends TitleBarEvent {
        @NotNull
        public static final DefaultTitleBarEvent instance = new DefaultTitleBarEvent();

        @NotNull
        private static final List<String> defaultEventNames = instance.superEventNames();

        @NotNull
        @Override
        public List<String> getEventNames() {
            return defaultEventNames;
        }

        // 取父类的事件标识
        private List<String> superEventNames() {
            return super.getEventNames();
        }
    }

    public static final class SecondaryTitleBarEvent extends TitleBarEvent {

        /**
         * A throwaway instance is built only to read the parent list, which is then shared by
         * every instance of this class.
         */
        @NotNull
        private static final List<String> eventNames4 = new SecondaryTitleBarEvent().superEventNames();

        @NotNull
        @Override
        public List<String> getEventNames() {
            return eventNames4;
        }

        // 取父类的事件标识
        private List<String> superEventNames() {
            return super.getEventNames();
        }
    }

    public static final class TertiaryTitleBarEvent extends TitleBarEvent {
        @NotNull
        private static final List<String> eventNames5 = new TertiaryTitleBarEvent().superEventNames();

        @NotNull
        @Override
        public List<String> getEventNames() {
            return eventNames5;
        }

        // 取父类的事件标识
        private List<String> superEventNames() {
            return super.getEventNames();
        }
    }

    /** The title bar asks to open the chat search. */
    public static final class OpenSearch extends TitleBarEvent {
    }

    /** The title was tapped; payload is what the title bar hands on with the tap. */
    public static final class TitleClick extends TitleBarEvent {
        /**
         * Any object, including null, is accepted here and handed back unchanged by getPayload.
         */
        private final Object payload;

        public TitleClick(Object payload) {
            this.payload = payload;
        }

        public final Object getPayload() {
            return payload;
        }
    }

    public static final class TitleBarCountEvent extends TitleBarEvent {

        @NotNull
        @Override
        public List<String> getEventNames() {
            return super.getEventNames();
        }

        public final int getCount() {
            return 0;
        }
    }
}
