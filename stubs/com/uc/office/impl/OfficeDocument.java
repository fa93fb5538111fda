package com.uc.office.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the office module stand-in: the document engine's reading of a file, in place of its
 * renderer. Plain text gives its first lines, a PDF its page count and the text of its first page,
 * a Word document (docx) the text of its first paragraphs. An empty file, one that does not read,
 * or one whose content is not of its kind gives an error instead.
 */
public final class OfficeDocument {

    /** The most lines the viewer shows of a document's first page. */
    static final int MAX_LINES = 20;
    private static final int MAX_BYTES = 16 * 1024 * 1024;
    private static final List<String> TEXT = Arrays.asList("txt", "text", "log", "csv", "md", "json", "xml");

    public final String name;
    /** Pages of the document; 1 for text. */
    public int pageCount;
    /** The first page's lines. */
    public final List<String> lines = new ArrayList<>();
    /** Why the document did not open; null when it did. */
    public String error;

    private OfficeDocument(String name) {
        this.name = name;
    }

    /** Whether the engine reads documents of that extension. */
    public static boolean isSupported(String format) {
        if (format == null) {
            return false;
        }
        String ext = format.toLowerCase(Locale.ROOT);
        return TEXT.contains(ext) || "pdf".equals(ext) || "docx".equals(ext);
    }

    /** Reads the document called name from the stream (closed here); the stream may be null. */
    public static OfficeDocument read(String name, InputStream in) {
        OfficeDocument doc = new OfficeDocument(name);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (!isSupported(ext)) {
            doc.error = "This format is not supported";
            return doc;
        }
        byte[] data;
        try {
            if (in == null) {
                throw new IOException("no stream");
            }
            data = readAll(in);
        } catch (IOException e) {
            doc.error = "The file cannot be read";
            return doc;
        }
        if (data.length == 0) {
            doc.error = "The file is empty";
            return doc;
        }
        try {
            if ("pdf".equals(ext)) {
                doc.readPdf(data);
            } else if ("docx".equals(ext)) {
                doc.readDocx(data);
            } else {
                doc.pageCount = 1;
                doc.addLines(new String(data, StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            doc.error = "The file is damaged";
        }
        if (doc.error == null && doc.pageCount == 0) {
            doc.error = "The file is damaged";
        }
        return doc;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_BYTES) {
                    throw new IOException("too large");
                }
            }
            return out.toByteArray();
        }
    }

    private void addLines(String text) {
        for (String line : text.split("\r?\n|\r")) {
            if (lines.size() >= MAX_LINES) {
                return;
            }
            if (!line.trim().isEmpty() || !lines.isEmpty()) {
                lines.add(line);
            }
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    /** An object's stream, with the object's dictionary in group 1. */
    private static final Pattern STREAM = Pattern.compile("\\bobj\\b((?:(?!\\bendobj\\b).)*?)\\bstream\\r?\\n", Pattern.DOTALL);
    private static final Pattern SHOW = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)\\s*(?:Tj|')|\\[((?:\\\\.|[^\\]])*)\\]\\s*TJ|(T\\*|Td|TD)");
    private static final Pattern STRING = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)");

    /** Counts the page objects, then shows the text of the first content stream that draws text. */
    private void readPdf(byte[] data) throws IOException {
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        if (!raw.startsWith("%PDF-")) {
            throw new IOException("not a PDF");
        }
        Matcher pages = PAGE.matcher(raw);
        while (pages.find()) {
            pageCount++;
        }
        Matcher stream = STREAM.matcher(raw);
        while (stream.find()) {
            int start = stream.end();
            int end = raw.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            String content = raw.substring(start, end);
            if (stream.group(1).contains("/FlateDecode")) {
                content = inflate(Arrays.copyOfRange(data, start, end));
            }
            if (content != null && content.contains("BT") && showText(content)) {
                return;
            }
        }
    }

    private static String inflate(byte[] bytes) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The strings that the content stream shows, a new line at each line move. */
    private boolean showText(String content) {
        StringBuilder line = new StringBuilder();
        Matcher show = SHOW.matcher(content);
        while (show.find()) {
            if (show.group(2) != null) {
                if (line.length() > 0) {
                    addLines(line.toString());
                    line.setLength(0);
                }
                continue;
            }
            Matcher strings = STRING.matcher(show.group());
            while (strings.find()) {
                line.append(unescape(strings.group(1)));
            }
        }
        if (line.length() > 0) {
            addLines(line.toString());
        }
        return !lines.isEmpty();
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static final Pattern PARAGRAPH = Pattern.compile("<w:p[ >].*?</w:p>|<w:p/>", Pattern.DOTALL);
    private static final Pattern RUN_TEXT = Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>");

    /** The paragraphs of word/document.xml, one line each. */
    private void readDocx(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!"word/document.xml".equals(entry.getName())) {
                    continue;
                }
                String xml = new String(readAll(zip), StandardCharsets.UTF_8);
                pageCount = 1;
                Matcher paragraph = PARAGRAPH.matcher(xml);
                while (paragraph.find() && lines.size() < MAX_LINES) {
                    StringBuilder line = new StringBuilder();
                    Matcher run = RUN_TEXT.matcher(paragraph.group());
                    while (run.find()) {
                        line.append(run.group(1).replace("&lt;", "<").replace("&gt;", ">")
                                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
                    }
                    addLines(line.toString());
                }
                return;
            }
        }
    }
}
