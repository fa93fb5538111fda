package com.alrivik.chat_native;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A command that opens an AI tool of the chat input: the tool's scene (see AiToolScene), the
 * prompt to start it with, the files attached to it and the tool's own parameters. It carries the
 * send options of the message too, so a tool that reads documents takes them from its request.
 */
public class AiToolCommand extends SendOptions {

    /** The prompt the tool starts with. */
    public static class Query {
        @Nullable private String text;

        @Nullable public String text() { return text; }
        public void setText(@Nullable String text) { this.text = text; }
    }

    /** The items attached to the command (images, files). */
    public static class Content {
        private final List<Object> items = new ArrayList<>();

        public List<Object> items() { return items; }
    }

    /** What is attached to the command. */
    public static class Attachment {
        @Nullable private Content content;

        @Nullable public Content content() { return content; }
        public void setContent(@Nullable Content content) { this.content = content; }
    }

    @Nullable private String scene;
    @Nullable private Query query;
    @Nullable private Attachment attachment;
    private final Map<String, String> params = new HashMap<>();

    /** The scene of the tool to open, as AiToolScene values name it. */
    @Nullable public String scene() { return scene; }
    public void setScene(@Nullable String scene) { this.scene = scene; }

    @Nullable public Query query() { return query; }
    public void setQuery(@Nullable Query query) { this.query = query; }

    @Nullable public Attachment attachment() { return attachment; }
    public void setAttachment(@Nullable Attachment attachment) { this.attachment = attachment; }

    /** The tool's own parameters, handed to the tool when it opens. */
    public Map<String, String> params() { return params; }
}
