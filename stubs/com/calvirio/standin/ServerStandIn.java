/*
 * Stand-in for the two servers the app calls: the announcement server (StaticConstanta.PENGUMUMAN_URL,
 * whose JSON PengumumanActivity shows) and Google's time-zone API (StaticConstanta.TIMEZONE_URL, read by
 * MyQuranAnd's TimeZoneUpdater). It listens on 127.0.0.1 only, at the port its caller picks (0: any free).
 * - GET /pengumuman/index.php: the operator's announcement JSON file (id, name, description, icon, link),
 *   with "icon" (a file name beside the JSON file) turned into this server's address for that file;
 * - GET /<icon>: that icon file;
 * - GET /maps/api/timezone/xml?location=lat,lng&...: the time-zone XML, <raw_offset> in seconds from the
 *   nearest whole-hour zone of the longitude (round(lng / 15) hours), a plain stand-in for a zone database.
 */
package com.calvirio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ServerStandIn {

    public static final String PENGUMUMAN_PATH = "/pengumuman/index.php";
    public static final String TIMEZONE_PATH = "/maps/api/timezone/xml";

    private final HttpServer server;
    private final String base;

    public ServerStandIn(int port, File announcementJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        final JSONObject announcement;
        final File icon;
        try {
            announcement = new JSONObject(new String(Files.readAllBytes(announcementJson.toPath()), StandardCharsets.UTF_8));
            icon = new File(announcementJson.getAbsoluteFile().getParentFile(), announcement.getString("icon"));
            announcement.put("icon", base + "/" + icon.getName());
        } catch (org.json.JSONException e) {
            throw new IOException("Not an announcement: " + announcementJson, e);
        }
        final byte[] json = announcement.toString().getBytes(StandardCharsets.UTF_8);
        server.createContext(PENGUMUMAN_PATH, ex -> send(ex, 200, "application/json", json));
        server.createContext("/" + icon.getName(), ex -> send(ex, 200, "image/png", Files.readAllBytes(icon.toPath())));
        server.createContext(TIMEZONE_PATH, ex -> {
            String query = ex.getRequestURI().getQuery();
            String xml;
            int code = 200;
            try {
                String location = query.replaceAll(".*location=([^&]*).*", "$1");
                double lng = Double.parseDouble(location.split(",")[1]);
                // dst_offset is always 0 and no time_zone_id or time_zone_name is sent, and every
                // parameter but location is ignored. Google's Time Zone API requires a timestamp
                // and derives both offsets and the zone id from it and the location.
                xml = "<status>OK</status>\n <raw_offset>" + Math.round(lng / 15) * 3600 + "</raw_offset>\n <dst_offset>0</dst_offset>";
            } catch (RuntimeException e) {
                code = 400;
                xml = "<status>INVALID_REQUEST</status>";
            }
            send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TimeZoneResponse>\n "
                    + xml + "\n</TimeZoneResponse>\n").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    /** For StaticConstanta.PENGUMUMAN_URL. */
    public String pengumumanUrl() {
        return base + PENGUMUMAN_PATH;
    }

    /** For StaticConstanta.TIMEZONE_URL. */
    public String timeZoneUrl() {
        return base + TIMEZONE_PATH + "?location=";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
