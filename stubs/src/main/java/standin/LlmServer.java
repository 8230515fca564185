// Stand-in for a local OpenAI-style chat server (such as llama.cpp's): it answers each chat request
// with the next reply from a file that the person running it writes, and prints each request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LlmServer {
    private final HttpServer http;
    private final List<String> models;
    private final List<String> replies;
    private final String apiKey;
    private final PrintStream log;
    private final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    private int next;

    /** Starts on loopback; port 0 takes a free one. Several model names are split at commas. A blank key lets every request through. */
    public LlmServer(int port, String model, List<String> replies, String apiKey, PrintStream log) throws IOException {
        this.models = List.of(model.split(","));
        this.replies = List.copyOf(replies);
        this.apiKey = apiKey == null ? "" : apiKey;
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v1/models", ex -> answer(ex, "GET", this::models));
        http.createContext("/v1/chat/completions", ex -> answer(ex, "POST", this::chat));
        http.start();
    }

    /** Replies separated by a line "---". */
    public static List<String> readReplies(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String part : Files.readString(file).split("(?m)^---\\s*$")) {
            if (!part.isBlank()) out.add(part.strip());
        }
        return out;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The request bodies received so far, in order. */
    public List<JsonObject> requests() { return requests; }

    public void stop() { http.stop(0); }

    private interface Handler { String handle(HttpExchange ex) throws IOException; }

    private void answer(HttpExchange ex, String method, Handler handler) throws IOException {
        try (ex) {
            int status = 200;
            String body;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (!apiKey.isBlank() && !("Bearer " + apiKey).equals(auth)) {
                status = 401;
                body = "{\"error\":{\"message\":\"Invalid API key\"}}";
                log.println("[llm] 401: request without the right key");
            } else if (!ex.getRequestMethod().equals(method)) {
                status = 405;
                body = "{\"error\":{\"message\":\"Method not allowed\"}}";
            } else {
                body = handler.handle(ex);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private String models(HttpExchange ex) {
        // The model list gives only each id, without the object and owner fields an OpenAI-style
        // server also sends.
        JsonArray data = new JsonArray();
        for (String id : models) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            data.add(entry);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out.toString();
    }

    private String chat(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        requests.add(req);
        log.println("[llm] request #" + requests.size() + ": model " + req.get("model") + ", temperature " + req.get("temperature"));
        for (JsonElement m : req.getAsJsonArray("messages")) {
            JsonObject msg = m.getAsJsonObject();
            String content = msg.get("content").getAsString();
            log.println("[llm]   " + msg.get("role").getAsString() + ": " + content.lines().findFirst().orElse(""));
        }
        String reply;
        synchronized (this) {
            // Replies come from the script in order, not from a model; once it runs out the last
            // reply repeats, an empty script gives empty content, and the request's temperature
            // and other settings change nothing.
            reply = replies.isEmpty() ? "" : replies.get(Math.min(next, replies.size() - 1));
            next++;
        }
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", reply);
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", message);
        choice.addProperty("finish_reason", "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        // The completion carries only object, model and choices, without the id, created time and
        // usage counts an OpenAI-style server adds.
        JsonObject out = new JsonObject();
        out.addProperty("object", "chat.completion");
        out.add("model", req.get("model"));
        out.add("choices", choices);
        return out.toString();
    }

    /** Arguments: PORT MODEL REPLIES_FILE [API_KEY] */
    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: LlmServer PORT MODEL REPLIES_FILE [API_KEY]");
            System.exit(2);
        }
        LlmServer server = new LlmServer(Integer.parseInt(args[0]), args[1],
                readReplies(Path.of(args[2])), args.length > 3 ? args[3] : "", System.out);
        System.out.println("[llm] stand-in LLM server on http://127.0.0.1:" + server.port()
                + ", models " + args[1] + ", replies from " + args[2] + (args.length > 3 ? ", key required" : ""));
    }
}
