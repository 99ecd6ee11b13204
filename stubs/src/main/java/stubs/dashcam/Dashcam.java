// Stand-in for the rear-view mirror's dashcam, the device the recorder screens reach over its Wi-Fi
// hotspot on port 2018. A plain HTTP server that serves a folder: Photo/ (pictures), Front/
// (normal clips) and Event/ (collision LOCK_ and captured CAT_ clips), with the file lists,
// /Download and /Thumbnail the app asks for.
package stubs.dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Replies;

import static stubs.Replies.send;

/**
 * The constructor makes the server and start() starts it, and all three handlers share the
 * canonical root. /FileList maps a type (PIC, VID or LOCK) to a subfolder and lists its files as
 * JSON. /Download and /Thumbnail take a Base64 path from such a list and resolve it through
 * served, which accepts only regular files directly inside one of those subfolders. /Download
 * honours a single "bytes=from-to" Range with 206, or 416 when from is past the end, and
 * thumbnails are solid JPEGs coloured by the file name.
 */
public class Dashcam {
    public static final int DEFAULT_PORT = 2018;
    /** List type to the subfolder it serves. */
    private static final Map<String, String> FOLDERS = new HashMap<>();
    static {
        FOLDERS.put("PIC", "Photo");
        FOLDERS.put("VID", "Front");
        FOLDERS.put("LOCK", "Event");
    }
    private static final Pattern NAME_DATE = Pattern.compile("_(\\d{8})_(\\d{6})");

    private final File root;
    private final HttpServer server;

    private Dashcam(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/FileList", this::fileList);
        server.createContext("/Download", this::download);
        server.createContext("/Thumbnail", this::thumbnail);
    }

    /** Serves folder on port (0 picks a free one) until stop(). */
    public static Dashcam start(File folder, int port) throws IOException {
        Dashcam dashcam = new Dashcam(folder, port);
        dashcam.server.start();
        return dashcam;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: folder to serve (default stubs/dashcam), port (default 2018). */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/dashcam");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        Dashcam dashcam = start(folder, port);
        System.out.println("Dashcam serving " + dashcam.root + " on port " + dashcam.getPort());
    }

    private void fileList(HttpExchange ex) throws IOException {
        String folder = FOLDERS.get(query(ex).get("type"));
        if (folder == null) {
            send(ex, 400, "text/plain", "unknown type".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String[]> entries = new ArrayList<>();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File[] files = new File(root, folder).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    entries.add(new String[]{fileDate(f, out), String.valueOf(f.length()), "/" + folder + "/" + f.getName()});
                }
            }
        }
        // Newest first, so the files of one day sit together.
        entries.sort((a, b) -> a[0].equals(b[0]) ? b[2].compareTo(a[2]) : b[0].compareTo(a[0]));
        StringBuilder json = new StringBuilder("[");
        for (String[] e : entries) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"fileDate\":\"").append(e[0]).append("\",\"fileLength\":\"").append(e[1])
                    .append("\",\"filePath\":\"").append(e[2].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
        }
        json.append(']');
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The date in a TAG_yyyyMMdd_HHmmss name, else the file's last change. */
    private static String fileDate(File f, SimpleDateFormat out) {
        Matcher m = NAME_DATE.matcher(f.getName());
        if (m.find()) {
            String d = m.group(1), t = m.group(2);
            return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) + " "
                    + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
        }
        return out.format(new Date(f.lastModified()));
    }

    private void download(HttpExchange ex) throws IOException {
        File f = served(query(ex).get("filePath"));
        if (f == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long total = f.length(), from = 0, to = total - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        String name = f.getName().toLowerCase();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = to - from + 1;
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            while (length > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                length -= n;
            }
        }
    }

    /** A frame-sized still for a listed clip; time and quality are not used. */
    private void thumbnail(HttpExchange ex) throws IOException {
        File f = served(query(ex).get("path"));
        if (f == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/jpeg", Replies.picture(f.getName(), 160, 90, "jpg"));
    }

    /** The file a Base64 path names, when it is one the lists show; else null. */
    private File served(String base64) throws IOException {
        if (base64 == null) {
            return null;
        }
        String path;
        try {
            path = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        File f = new File(root, path).getCanonicalFile();
        File parent = f.getParentFile();
        if (!f.isFile() || parent == null || !root.equals(parent.getParentFile())
                || !FOLDERS.containsValue(parent.getName())) {
            return null;
        }
        return f;
    }

    /** Splits the raw query at '&' and the first '='; '+' stays '+' (Base64 values). */
    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(key, URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
            }
        }
        try (InputStream ignored = ex.getRequestBody()) {
            return params;
        }
    }
}
