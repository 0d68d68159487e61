package com.mellafen.kidsnumber;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the promotion host: serves the files of stubs/promo on 127.0.0.1, with {server}
 * in the ad list replaced by its own address, and points the app's ad_base_url setting at it.
 */
public class PromoServer {

    /** Starts serving; adList, where not null, is served in place of stubs/promo/ad_information.json. */
    public static MockWebServer start(Context context, String adList) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // Resolved against the working directory, so the tests must run from the
                    // project root. A path with no file behind it gets 404.
                    Path file = Paths.get("stubs/promo", request.getRequestUrl().encodedPath());
                    if (!Files.isRegularFile(file)) {
                        return new MockResponse().setResponseCode(404);
                    }
                    // Every .json path, not only ad_information.json, is answered with adList when
                    // one is given.
                    if (file.toString().endsWith(".json")) {
                        String list = adList != null ? adList : new String(Files.readAllBytes(file), "UTF-8");
                        return new MockResponse().setBody(list.replace("{server}", base(server)));
                    }
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file)));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        // Port 0 lets the system pick a free port, and base reads that port after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // commit stores the URL before the caller builds the menu that reads it.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("ad_base_url", base(server)).commit();
        return server;
    }

    public static String base(MockWebServer server) {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }
}
