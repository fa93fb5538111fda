package chatserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the AI chat's model server, the stream that the chat client posts a question to at
 * {@code ${endpoint}/api/v1/chat} (the endpoint is the CMS setting {@code qc_chat_sse_main_host}).
 * No model runs here: the answer is built from the question received (its text, its length, the
 * questions asked before in the same session), as markdown with a list and a code block. It is
 * streamed as server-sent events in the form the client parses: "message" events whose data is a
 * chat response (communication block and the answer card, event type multi_load/iframe, with its
 * text so far and status processing), one a line of the answer, then a "complete" event with the
 * whole answer and status complete. It listens on this machine only (loopback).
 *
 * It also answers the session list, {@code /api/v1/session/topList} on the chat's API host (the CMS
 * setting {@code qc_chat_main_api_host}): the sessions that it has served, newest first, each titled
 * with its first question, in the form the list's query parses ({@code code} 0 and {@code data.list}).
 *
 * Run: {@code java -cp target/classes:<the fastjson jar> chatserver.LocalChatServer [port]} prints its
 * address; the chat then asks it once the setting holds that address.
 */
public final class LocalChatServer {

    private static final String ANSWER_EVENT_TYPE = "multi_load/iframe";

    private final HttpServer server;
    /** The questions asked so far, by session id, each under its request id. */
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final AtomicLong results = new AtomicLong();
    /** When each session was first and last asked, by session id (milliseconds). */
    private final Map<String, long[]> times = new ConcurrentHashMap<>();

    private LocalChatServer(HttpServer server) {
        this.server = server;
        server.createContext("/api/v1/chat", this::chat);
        server.createContext("/api/v1/session/topList", this::sessionList);
    }

    /** Starts a server on the loopback address, on the port or (0) a free one. */
    public static LocalChatServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LocalChatServer chat = new LocalChatServer(http);
        http.start();
        return chat;
    }

    /** The endpoint to give the chat client, such as http://127.0.0.1:8765. */
    public String getAddress() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalChatServer chat = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("chat stand-in listening at " + chat.getAddress());
    }

    private void chat(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = JSON.parseObject(readAll(exchange.getRequestBody()));
            String question = request == null ? "" : questionOf(request);
            if (question.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            String sessionId = firstNonEmpty(request.getString("sessionId"), request.getString("chatId"), "default");
            long resId = results.incrementAndGet();
            String requestId = firstNonEmpty(request.getString("requestId"), "r" + resId);
            Map<String, String> asked = sessions.computeIfAbsent(sessionId, id -> new LinkedHashMap<>());
            long now = System.currentTimeMillis();
            times.computeIfAbsent(sessionId, id -> new long[]{now, now})[1] = now;
            List<String> earlier = new ArrayList<>();
            synchronized (asked) {
                // A request sent again (a retry) is the same question, not a new one.
                asked.putIfAbsent(requestId, question);
                for (Map.Entry<String, String> before : asked.entrySet()) {
                    if (before.getKey().equals(requestId)) {
                        break;
                    }
                    earlier.add(before.getValue());
                }
            }
            String answer = answer(question, earlier);
            String cardId = requestId + "_answer";

            exchange.getResponseHeaders().add("Content-Type", "text/event-stream; charset=utf-8");
            exchange.getResponseHeaders().add("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            int seq = 0;
            int end = 0;
            while (end < answer.length()) {
                int next = answer.indexOf('\n', end);
                end = next < 0 ? answer.length() : next + 1;
                send(out, "message", frame(sessionId, resId, ++seq, cardId, answer.substring(0, end), "processing"));
                pause();
            }
            send(out, "complete", frame(sessionId, resId, ++seq, cardId, answer, "complete"));
        } finally {
            exchange.close();
        }
    }

    /** The sessions served so far, newest first, for the session list of the biz in the request. */
    private void sessionList(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = JSON.parseObject(readAll(exchange.getRequestBody()));
            String bizId = request == null ? null : request.getString("key");
            List<Map.Entry<String, long[]>> served = new ArrayList<>(times.entrySet());
            served.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
            JSONArray list = new JSONArray();
            for (Map.Entry<String, long[]> session : served) {
                Map<String, String> asked = sessions.get(session.getKey());
                String title;
                synchronized (asked) {
                    title = asked.values().iterator().next();
                }
                JSONObject item = new JSONObject(true);
                item.put("biz_id", bizId);
                item.put("session_id", session.getKey());
                item.put("title", title);
                item.put("status", 1);
                item.put("start_time", session.getValue()[0]);
                item.put("end_time", session.getValue()[1]);
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("total", list.size());
            JSONObject response = new JSONObject(true);
            response.put("code", 0);
            response.put("message", "ok");
            response.put("data", data);
            byte[] body = response.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** The question's text: the query, else the text contents of the request. */
    private static String questionOf(JSONObject request) {
        String query = request.getString("query");
        if (query != null && !query.trim().isEmpty()) {
            return query.trim();
        }
        StringBuilder text = new StringBuilder();
        JSONArray contents = request.getJSONArray("contents");
        for (int i = 0; contents != null && i < contents.size(); i++) {
            JSONObject content = contents.getJSONObject(i);
            String mimeType = content.getString("mime_type");
            if ((mimeType == null || mimeType.isEmpty() || "text/plain".equals(mimeType)) && content.getString("content") != null) {
                text.append(text.length() > 0 ? "\n" : "").append(content.getString("content"));
            }
        }
        return text.toString().trim();
    }

    /** The markdown answer to the question, the earlier questions of its session given. */
    private static String answer(String question, List<String> earlier) {
        StringBuilder answer = new StringBuilder();
        answer.append("Stand-in answer, built from your question.\n\n");
        answer.append("You asked: **").append(question.replace('\n', ' ')).append("**\n\n");
        answer.append("- Question ").append(earlier.size() + 1).append(" of this session\n");
        answer.append("- ").append(question.codePointCount(0, question.length())).append(" characters, ")
                .append(question.split("\\s+").length).append(" words\n");
        for (String before : earlier) {
            answer.append("- Asked before: ").append(before.replace('\n', ' ')).append('\n');
        }
        answer.append("\n```text\n").append(question).append("\n```\n");
        return answer.toString();
    }

    private static JSONObject frame(String chatId, long resId, int seq, String cardId, String content, String status) {
        JSONObject communication = new JSONObject(true);
        communication.put("res_id", resId);
        communication.put("chat_id", chatId);
        communication.put("seq_id", seq);
        communication.put("cursor", String.valueOf(seq));
        JSONObject card = new JSONObject(true);
        card.put("card_id", cardId);
        card.put("event_type", ANSWER_EVENT_TYPE);
        card.put("role", "assistant");
        card.put("mime_type", ANSWER_EVENT_TYPE);
        card.put("content", content);
        card.put("status", status);
        JSONObject data = new JSONObject(true);
        data.put("status", status);
        JSONArray messages = new JSONArray();
        messages.add(card);
        data.put("messages", messages);
        JSONObject frame = new JSONObject(true);
        frame.put("communication", communication);
        frame.put("data", data);
        return frame;
    }

    private static void send(OutputStream out, String event, JSONObject data) throws IOException {
        out.write(("event: " + event + "\ndata: " + data.toJSONString() + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** A short gap between the parts, so that they arrive as a stream. */
    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}
