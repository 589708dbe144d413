package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for all of the app's web hosts at one loopback address: the translator's hosts
 * ({@link TranslatorStubServer}), the language pack host ({@link PackHostStubServer}) and the
 * conversation rooms host ({@link RoomsStubServer}, whose listener fronts the shared server to take
 * its WebSocket upgrades) and the speech service ({@link SpeechStubServer}) share one server, so the
 * one server override (AppPrefs.setServerOverride) points the app at all of them.
 */
public final class StandInServers {

    private static String baseUrl;

    private StandInServers() {
    }

    /** Starts the shared server once; returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                // Every host answers at this one loopback address, unlike the app's real hosts,
                // which are separate.
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                TranslatorStubServer.addTo(server);
                PackHostStubServer.addTo(server);
                RoomsStubServer.addTo(server);
                SpeechStubServer.addTo(server);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stand-in-servers");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                baseUrl = "http://127.0.0.1:" + RoomsStubServer.listenInFrontOf(server) + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return baseUrl;
    }
}
