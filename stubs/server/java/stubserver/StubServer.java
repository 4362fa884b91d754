/*
 * Every request goes through handle, which strips the port from Host, parses the query and calls
 * answer. The switch in answer picks a builder by host, and each builder returns a Reply. handle
 * then writes that Reply as headers and body, sending an empty body as length -1 and turning any
 * exception into a 500. Nothing is cached: lists, zips and scaled images are rebuilt from the data
 * folder on every request. JSON is written by hand through obj, arr, value and quote, and a Double
 * is rounded to two decimals on the way.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the servers the app fetches from, which can't be had here. One local server (HTTP on
 * 127.0.0.1:80, HTTPS on 127.0.0.1:443) answers by the request's Host:
 * <ul>
 * <li>api.openweathermap.org: /data/2.5/weather, forecast and forecast/daily (see {@link Weather});</li>
 * <li>cdn.dl.themes-global.example and cdn.dl.themes-cn.example: /locker/theme/themelist.json, a zip
 * of each theme folder and its images;</li>
 * <li>cdn.wallpapers.example: the wallpaper catalogue pages and scaled images that WallPaperUrls builds;</li>
 * <li>cdn.cmsapi.games-api.example (https): /lockScreen/games, the game list; imgcdn.games-api.example:
 * the game icons and web game pages;</li>
 * <li>dl.adhost.example: the self-ads list, ad icons and ad click redirects;</li>
 * <li>cdn.downloads.example: /plugins/res/PluginWeather.zip, the weather animation frames.</li>
 * </ul>
 * Every answer is worked out from the data in stubs/server/data (another folder with -Dstubserver.data).
 * The names reach this machine through stubs/hosts (-Djdk.net.hosts.file). {@link #start()} also makes a
 * self-signed certificate for the https name and has this JVM trust it.
 */
public final class StubServer implements HttpHandler {

    static final String WALLPAPER_HOST = "cdn.wallpapers.example";
    static final String GAMES_HOST = "cdn.cmsapi.games-api.example";
    private static final String GAME_FILES = "http://imgcdn.games-api.example/lockscreen/game/";
    private static final String ADS = "http://dl.adhost.example/mobiledev/lockscreen/selfads/";
    private static final int FRAMES = 48;
    private static final char[] PASSWORD = "stubserver".toCharArray();

    private final Path data;
    private final Weather weather;

    private StubServer(Path data) throws IOException {
        this.data = data;
        this.weather = new Weather(data.resolve("weather"));
    }

    /**
     * Starts the server once per JVM; later calls do nothing. Robolectric loads this class again in
     * each of its sandboxes, so the mark that it runs is a system property.
     */
    public static void start() {
        // The default time zone is settled first: the key store load below needs TimeZone's lock,
        // and a first TimeZone.getDefault on an app thread takes it and then the properties' lock.
        TimeZone.getDefault();
        synchronized (System.getProperties()) {
            if (System.getProperty("stubserver.started") == null) {
                startServers();
                System.setProperty("stubserver.started", "true");
            }
        }
    }

    private static void startServers() {
        try {
            StubServer handler = new StubServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", handler);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /**
     * Whether the server answers. When it doesn't, each request's connection is closed unanswered, as
     * when a host can't be reached; tests use this to run the app offline. The mark is a system
     * property for the same reason as in {@link #start()}.
     */
    public static void setAnswering(boolean answering) {
        if (answering) {
            System.clearProperty("stubserver.silent");
        } else {
            System.setProperty("stubserver.silent", "true");
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stub server on 127.0.0.1:80 and :443");
    }

    /**
     * Makes a key pair for the https name with keytool, and sets it as this JVM's trust store, its
     * default TLS context and the default of HttpsURLConnection.
     */
    private static SSLContext tls() throws Exception {
        Path dir = Files.createTempDirectory("stubserver");
        Path store = dir.resolve("stubserver.p12");
        // The certificate names only GAMES_HOST, and the trust store holds only this certificate.
        // So an https request here to any other name fails the host check, even for the weather
        // host, which serves https in the real service.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + GAMES_HOST, "-ext", "san=dns:" + GAMES_HOST, "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        store.toFile().deleteOnExit();
        dir.toFile().deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (Boolean.getBoolean("stubserver.silent")) {
            exchange.close();
            return;
        }
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            Reply reply = answer(host, exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
            if (reply.type != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.type);
            }
            if (reply.location != null) {
                exchange.getResponseHeaders().set("Location", reply.location);
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Reply answer(String host, String path, Map<String, String> query) throws IOException {
        switch (host) {
            case "api.openweathermap.org":
                return weather.answer(path, query, System.currentTimeMillis() / 1000);
            case "cdn.dl.themes-global.example":
            case "cdn.dl.themes-cn.example":
                return themes(host, path);
            case WALLPAPER_HOST:
                return wallpapers(path, query);
            case GAMES_HOST:
                return path.equals("/lockScreen/games") ? games() : Reply.NOT_FOUND;
            case "imgcdn.games-api.example":
                return file(data.resolve("games"), path, "/lockscreen/game/");
            case "dl.adhost.example":
                return ads(path);
            case "cdn.downloads.example":
                return path.equals("/plugins/res/PluginWeather.zip") ? animation() : Reply.NOT_FOUND;
            default:
                return Reply.NOT_FOUND;
        }
    }

    /** The theme list, built from each theme folder's conf.json, with links back to this host. */
    private Reply themes(String host, String path) throws IOException {
        String base = "http://" + host + "/locker/theme/";
        Path themes = data.resolve("themes");
        if (path.equals("/locker/theme/themelist.json")) {
            List<Object> list = new ArrayList<>();
            for (Path dir : list(themes, true)) {
                String conf = new String(Files.readAllBytes(dir.resolve("conf.json")), StandardCharsets.UTF_8);
                String name = base + dir.getFileName();
                list.add(obj("themeId", confValue(conf, "themeId", "0"), "themeType", confValue(conf, "themeType", "0"),
                        "cateId", confValue(conf, "cateId", "0"), "albumNameCN", confValue(conf, "displayName", "\"\""),
                        "displayNameEN", confValue(conf, "displayNameEN", "\"\""), "iconUrl", name + "/icon.png",
                        "passwordUrl", name + "/password.png", "zipUrl", name + ".zip",
                        "version", confValue(conf, "version", "\"\"")));
            }
            return Reply.json(200, obj("status", 1, "data", list));
        }
        if (path.startsWith("/locker/theme/") && path.endsWith(".zip")) {
            Path dir = themes.resolve(path.substring(14, path.length() - 4));
            return Files.isDirectory(dir) && !path.contains("..") ? new Reply(200, "application/zip", zip(dir)) : Reply.NOT_FOUND;
        }
        return file(themes, path, "/locker/theme/");
    }

    /** A top-level value of conf.json as JSON text, e.g. {@code 1001} or {@code "Blue"}. */
    private static Json confValue(String conf, String key, String fallback) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|-?[0-9.]+)").matcher(conf);
        return new Json(m.find() ? m.group(1) : fallback);
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir)) {
            for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * Wallpaper catalogue: /wallpaper/category/{category}?mixid&offset&limit lists the images of that
     * category's folder by name, a page at a time (30 unless limit says otherwise). An image's id is
     * category * 1000 + its place in the list; mixid answers the id of the page's last image, and a
     * request that sends it back goes on after that image. /wallpaper/image/{category}/{file}?w&h gives
     * the image as a JPEG covering w x h.
     */
    private Reply wallpapers(String path, Map<String, String> query) throws IOException {
        Path root = data.resolve("wallpapers");
        if (path.startsWith("/wallpaper/category/")) {
            String category = path.substring(20);
            List<Path> images = list(root.resolve(category), false);
            int base = Integer.parseInt(category) * 1000;
            int mixid = intParam(query, "mixid", 0);
            int start = mixid > base && mixid <= base + images.size() ? mixid - base : intParam(query, "offset", 0);
            int end = Math.min(images.size(), start + intParam(query, "limit", 30));
            List<Object> page = new ArrayList<>();
            for (int i = start; i < end; i++) {
                String file = images.get(i).getFileName().toString();
                page.add(obj("id", base + i + 1, "name", file.replaceFirst("\\.[^.]*$", ""),
                        "url", "http://" + WALLPAPER_HOST + "/wallpaper/image/" + category + "/" + file));
            }
            return Reply.json(200, obj("mate", obj("total", page.size(), "mixid", page.isEmpty() ? mixid : base + end),
                    "data", page));
        }
        Path file = root.resolve(path.substring(Math.min(path.length(), 17)));
        if (!path.startsWith("/wallpaper/image/") || path.contains("..") || !Files.isRegularFile(file)) {
            return Reply.NOT_FOUND;
        }
        BufferedImage source = ImageIO.read(file.toFile());
        int width = intParam(query, "w", source.getWidth());
        int height = intParam(query, "h", source.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        double scale = Math.max((double) width / source.getWidth(), (double) height / source.getHeight());
        int w = (int) Math.ceil(source.getWidth() * scale);
        int h = (int) Math.ceil(source.getHeight() * scale);
        g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        return new Reply(200, "image/jpeg", encode(image, "jpg"));
    }

    /** The game list: one entry a game folder, from its game.properties, icons and page served by imgcdn. */
    private Reply games() throws IOException {
        List<Object> list = new ArrayList<>();
        for (Path dir : list(data.resolve("games"), true)) {
            Properties game = properties(dir.resolve("game.properties"));
            String base = GAME_FILES + dir.getFileName() + "/";
            String url = game.getProperty("url", "");
            list.add(obj("name", game.getProperty("name"), "icon", base + "icon.png", "icon_rec", base + "icon_rec.png",
                    "url", url.isEmpty() || url.contains("://") ? url : base + url,
                    "screen", Integer.parseInt(game.getProperty("screen", "1")),
                    "type", Integer.parseInt(game.getProperty("type", "1"))));
        }
        return Reply.json(200, arr(list));
    }

    /**
     * Self ads: selfads.json lists one ad a folder (ad.properties and icon.png). An ad with track=true
     * gets the url click/{folder}, which answers 302 with its link as Location; others get the link.
     */
    private Reply ads(String path) throws IOException {
        Path root = data.resolve("ads");
        if (path.equals("/mobiledev/lockscreen/selfads/selfads.json")) {
            List<Object> list = new ArrayList<>();
            for (Path dir : list(root, true)) {
                Properties ad = properties(dir.resolve("ad.properties"));
                String name = dir.getFileName().toString();
                list.add(obj("title", ad.getProperty("title"), "describe", ad.getProperty("describe"),
                        "atc", ad.getProperty("atc"), "icon", ADS + name + "/icon.png",
                        "url", Boolean.parseBoolean(ad.getProperty("track")) ? ADS + "click/" + name : ad.getProperty("link", ""),
                        "pkgname", ad.getProperty("pkgname"), "duration", Integer.parseInt(ad.getProperty("duration", "5"))));
            }
            return Reply.json(200, arr(list));
        }
        if (path.startsWith("/mobiledev/lockscreen/selfads/click/")) {
            Path ad = root.resolve(path.substring(36)).resolve("ad.properties");
            if (path.contains("..") || !Files.isRegularFile(ad)) {
                return Reply.NOT_FOUND;
            }
            Reply reply = new Reply(302, null, new byte[0]);
            reply.location = properties(ad).getProperty("link");
            return reply;
        }
        return file(root, path, "/mobiledev/lockscreen/selfads/");
    }

    /** The weather animations: each held strip of 48 frames becomes {name}/{name}01.png .. {name}48.png. */
    private Reply animation() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path strip : list(data.resolve("weather").resolve("animation"), false)) {
                String name = strip.getFileName().toString().replaceFirst("\\.png$", "");
                BufferedImage frames = ImageIO.read(strip.toFile());
                int width = frames.getWidth() / FRAMES;
                for (int i = 0; i < FRAMES; i++) {
                    zip.putNextEntry(new ZipEntry(String.format(Locale.US, "%s/%s%02d.png", name, name, i + 1)));
                    zip.write(encode(frames.getSubimage(i * width, 0, width, frames.getHeight()), "png"));
                    zip.closeEntry();
                }
            }
        }
        return new Reply(200, "application/zip", out.toByteArray());
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A held file under root, named by the part of path after prefix. */
    private static Reply file(Path root, String path, String prefix) throws IOException {
        if (!path.startsWith(prefix) || path.contains("..")) {
            return Reply.NOT_FOUND;
        }
        Path file = root.resolve(path.substring(prefix.length()));
        if (!Files.isRegularFile(file)) {
            return Reply.NOT_FOUND;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".json") ? "application/json"
                : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file));
    }

    /** The folders (or the files) in dir by name; none when dir is missing. */
    private static List<Path> list(Path dir, boolean folders) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.filter(p -> folders ? Files.isDirectory(p) : Files.isRegularFile(p)).sorted()
                    .collect(Collectors.toList());
        }
    }

    private static Properties properties(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    static int intParam(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** An answer: status, content type, body, and a Location for redirects. */
    static final class Reply {
        static final Reply NOT_FOUND = new Reply(404, null, new byte[0]);

        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Json json) {
            return new Reply(status, "application/json; charset=utf-8", json.text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** JSON text, made by {@link #obj} and {@link #arr}. */
    static final class Json {
        final String text;

        Json(String text) {
            this.text = text;
        }
    }

    /** A JSON object from keys and values in turn; values are Json, List, String, Number, Boolean or null. */
    static Json obj(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote((String) keysAndValues[i])).append(':').append(value(keysAndValues[i + 1]));
        }
        return new Json(sb.append('}').toString());
    }

    static Json arr(List<?> items) {
        StringBuilder sb = new StringBuilder("[");
        for (Object item : items) {
            sb.append(sb.length() == 1 ? "" : ",").append(value(item));
        }
        return new Json(sb.append(']').toString());
    }

    private static String value(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof Json) {
            return ((Json) value).text;
        } else if (value instanceof List) {
            return arr((List<?>) value).text;
        } else if (value instanceof Double) {
            return Double.toString(Math.round((Double) value * 100) / 100.0);
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return quote(value.toString());
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
