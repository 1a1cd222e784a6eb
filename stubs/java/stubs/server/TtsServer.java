// Stands in for the TTS server (PrefKeys TTS_SERVER_URL): answers GET ?text=... with 16-bit mono 24 kHz PCM.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each character of the text becomes 60 ms of a tone (pitch from the character), so the length of
 * the audio follows the text. Start: java -cp target/classes stubs.server.TtsServer [PORT]; texts
 * asked for are kept in {@link #texts}.
 */
public class TtsServer {
    public static final int SAMPLE_RATE = 24000;
    public final List<String> texts = Collections.synchronizedList(new ArrayList<>());
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public TtsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String text = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("text=")) {
                    text = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            texts.add(text);
            queries.add(query);
            byte[] pcm = synthesize(text);
            exchange.getResponseHeaders().set("Content-Type", "audio/pcm");
            exchange.sendResponseHeaders(text.isEmpty() ? 400 : 200, pcm.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pcm);
            }
        });
    }

    static byte[] synthesize(String text) {
        int perChar = SAMPLE_RATE * 60 / 1000;
        byte[] pcm = new byte[text.length() * perChar * 2];
        for (int c = 0; c < text.length(); c++) {
            double freq = 200 + text.charAt(c) % 400;
            for (int i = 0; i < perChar; i++) {
                short v = (short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 8000);
                int at = (c * perChar + i) * 2;
                pcm[at] = (byte) v;
                pcm[at + 1] = (byte) (v >> 8);
            }
        }
        return pcm;
    }

    public TtsServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new TtsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081).start();
    }
}
