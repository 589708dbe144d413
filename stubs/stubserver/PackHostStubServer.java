/*
 * Each request rereads packs.txt, whose lines name a kind, a language pair, a version and an
 * engine code, and rebuilds every answer from it. A file's guid is a name-based UUID of its whole
 * data line, so it stays the same across restarts and changes when any field of the line changes.
 * To fill in the metadata, every item's content is built so its size and SHA-1 can be given;
 * hotfix items leave out the uncompressed size and the engine names. Paths that match nothing get
 * 404, and any exception while answering gets 500.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the offline language pack host (prod/test.translator.bingaugmentedreality.net):
 * serves the pack metadata ({@code /langpacks/<platform>/metadata.xml}) and the files it names
 * ({@code /langpacks/files/<guid>}: a pack as a zip holding its word list, a hotfix as the word
 * list itself), all built on each request from a data folder (stubs/stubserver/packs, see its
 * packs.txt). Start: {@link #start()} (its own port), {@link #addTo} (a shared server).
 */
public final class PackHostStubServer {
    private static String baseUrl;

    private PackHostStubServer() {
    }

    private static File defaultData() {
        return new File(System.getProperty("user.dir"), "stubs/stubserver/packs");
    }

    /** Starts the server on the data in stubs/stubserver/packs once; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            baseUrl = start(defaultData());
        }
        return baseUrl;
    }

    /** Starts a server of its own on the data folder; returns its base URL, "http://127.0.0.1:PORT/". */
    public static String start(File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        addTo(server, dataDir);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "pack-host-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds the stand-in's endpoints to a server, e.g. one that several stand-ins share. */
    public static void addTo(HttpServer server) {
        addTo(server, defaultData());
    }

    private static void addTo(HttpServer server, final File dataDir) {
        server.createContext("/langpacks/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.endsWith("/metadata.xml")) {
                    body = metadata(dataDir).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/langpacks/files/")) {
                    body = file(dataDir, path.substring("/langpacks/files/".length()));
                }
                respond(exchange, body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data lines: kind, pair, version, engine code. */
    private static String[][] items(File dataDir) throws IOException {
        return Files.readAllLines(new File(dataDir, "packs.txt").toPath()).stream()
                .filter(line -> !line.trim().isEmpty() && !line.startsWith("#"))
                .map(line -> line.trim().split("\\s+"))
                .toArray(String[][]::new);
    }

    private static File wordList(File dataDir, String[] item) {
        return new File(dataDir, item[1] + ("hotfix".equals(item[0]) ? ".hotfix.tsv" : ".tsv"));
    }

    private static String guid(String[] item) {
        return UUID.nameUUIDFromBytes(String.join(" ", item).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static byte[] content(File dataDir, String[] item) throws IOException {
        byte[] words = Files.readAllBytes(wordList(dataDir, item).toPath());
        if ("hotfix".equals(item[0])) {
            return words;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            ZipEntry entry = new ZipEntry(item[1] + ".pack");
            entry.setTime(0);
            out.putNextEntry(entry);
            out.write(words);
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    private static byte[] file(File dataDir, String guid) throws IOException {
        for (String[] item : items(dataDir)) {
            if (guid(item).equals(guid)) {
                return content(dataDir, item);
            }
        }
        return null;
    }

    private static String metadata(File dataDir) throws Exception {
        StringBuilder packs = new StringBuilder();
        StringBuilder hotfixes = new StringBuilder();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (String[] item : items(dataDir)) {
            byte[] content = content(dataDir, item);
            String[] langs = item[1].split("-", 2);
            boolean hotfix = "hotfix".equals(item[0]);
            StringBuilder xml = hotfix ? hotfixes : packs;
            xml.append(hotfix ? "<HotfixFile>" : "<LanguagePackData>")
                    .append("<Guid>").append(guid(item)).append("</Guid>")
                    .append("<DateCreated>").append(date.format(new Date(wordList(dataDir, item).lastModified()))).append("</DateCreated>")
                    .append("<Category>").append(item[3]).append("</Category>")
                    .append("<Version>").append(item[2]).append("</Version>")
                    .append("<PackSize>").append(content.length).append("</PackSize>");
            if (!hotfix) {
                xml.append("<UncompressedSize>").append(wordList(dataDir, item).length()).append("</UncompressedSize>")
                        .append("<Lang1ToLang2Engine>").append(item[1]).append(".pack</Lang1ToLang2Engine>")
                        .append("<Lang2ToLang1Engine>").append(item[1]).append(".pack</Lang2ToLang1Engine>");
            }
            xml.append("<SHA1CheckSum>").append(sha1(content)).append("</SHA1CheckSum>")
                    .append("<Lang1>").append(langs[0]).append("</Lang1>")
                    .append("<Lang2>").append(langs[1]).append("</Lang2>")
                    .append(hotfix ? "</HotfixFile>\n" : "</LanguagePackData>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<LanguageMetadata>\n"
                + "<LanguagePackMetadata>\n" + packs + "</LanguagePackMetadata>\n"
                + "<HotfixFilesMetadata>\n" + hotfixes + "</HotfixFilesMetadata>\n"
                + "</LanguageMetadata>\n";
    }

    private static String sha1(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
