// Stand-in for the servers the app calls, which can't be had here: the program's own server
// (AppConfig.serverUrl + /cellgps/*.php and /sigandroid/*.php) and the fixed hosts
// mobilemaps.clients.google.com (glm/mmap), maps.google.com (geocode, directions), lbs.juhe.cn
// (address of a point) and api.map.baidu.com (geocoder, coord/convert). stubs/hosts maps these
// names to 127.0.0.1, where this server listens on port 80 and answers by path.
// The store is in memory: cells from cells.csv (each row names the service that knows it:
// glm, own or lbs), places from places.csv, messages from messages.csv, and every form posted,
// kept under its path. Replies are in the form SiteMapHelper parses:
// - glm/mmap (body: int cid, int lac, big-endian) answers the glm cells: short 0, byte 0,
//   int 0, int lat*1e6, int lon*1e6, int 0; an unknown cell gets status 1;
// - gsmsch0/1.php and cdmasch.php answer the own cells (gsmsch1 MNC 1, gsmsch0 the other MNCs)
//   as a JSON array [{"LNG","LAT","ADDRESS","O_LNG","O_LAT"}], cdmasch after one space;
//   GSMLBSModi.php and CDMAJuheModi.php answer the lbs cells as "1,<lon>,<lat>" (else "0");
// - cell uploads (androidUpGSM/CDMA.php, UpGSMCellNotFromLBS.php, UpCDMACellNotFromJuhe.php)
//   add or move an own cell, named after the nearest place;
// - the search by city (gsmschbycity0/1.php: CITY, CELL; cdmaschbycity.php: CITY, BID) answers
//   one line per own cell of that city and id: "<cellKey>,<lon>,<lat>,<address>", the cellKey
//   "lac-cid" (GSM) or "sid-nid-bid" (CDMA); no match gives an empty reply;
// - reverse geocoding (juhe, Google, Baidu) answers the nearest place within 50 km;
// - directions (origin, destination: "lat,lon") answer the encoded polyline of the straight line
//   between them;
// - coord/convert adds one fixed offset: +0.0065 degree longitude, +0.0060 degree latitude;
// - googlejp.php answers the offsets uploaded (upBaiduMapModi.php) inside the box asked for;
// - updateinfo.php and pushoutinfo.php answer the newest stored message, after one space.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StandInServer implements HttpHandler {
    static final double OFFSET_LON = 0.0065, OFFSET_LAT = 0.0060;
    /** net, id, lon, lat, city, address, source */
    static final List<String[]> cells = new ArrayList<>();
    /** lon, lat, city, address */
    static final List<String[]> places = new ArrayList<>();
    /** infoID, text, infotype, expiry, versionID */
    static final List<String[]> messages = new ArrayList<>();
    static final Map<String, List<Map<String, String>>> posts = new HashMap<>();
    private static StandInServer handler;

    /**
     * Starts the server once. Each Robolectric sandbox loads this class anew; the socket is bound
     * once per JVM and answers from the store of the sandbox that called start() last. While another
     * run on this machine holds port 80, it waits (up to ten minutes) for the port.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (handler == null) {
            read("cells.csv", 7, cells);
            read("places.csv", 4, places);
            read("messages.csv", 5, messages);
            handler = new StandInServer();
        }
        HttpServer server = (HttpServer) System.getProperties().get("standin.server");
        if (server == null) {
            for (int tries = 600; server == null; tries--) {
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                } catch (BindException busy) {
                    if (tries == 0) throw busy;
                    Thread.sleep(1000);
                }
            }
            server.start();
            System.getProperties().put("standin.server", server);
        }
        if (System.getProperties().get("standin.handler") != handler) {
            if (System.getProperties().get("standin.handler") != null) server.removeContext("/");
            server.createContext("/", handler);
            System.getProperties().put("standin.handler", handler);
        }
    }

    /** The forms posted to a path, oldest first. */
    public static synchronized List<Map<String, String>> posted(String path) {
        return new ArrayList<>(posts.getOrDefault(path, new ArrayList<>()));
    }

    /** Stores a message "infoID;text;infotype;expiry;versionID" as the newest. */
    public static synchronized void addMessage(String line) {
        messages.add(line.split(";", 5));
    }

    private static void read(String name, int fields, List<String[]> into) throws IOException {
        String sep = name.startsWith("messages") ? ";" : ",";
        for (String line : Files.readAllLines(Paths.get("stubs/server", name), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) into.add(line.split(sep, fields));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] reply;
        synchronized (StandInServer.class) {
            if (path.equals("/glm/mmap")) {
                reply = cellPosition(new DataInputStream(new ByteArrayInputStream(body)));
            } else {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery(), "UTF-8");
                if (ex.getRequestMethod().equals("POST")) {
                    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                    String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "UTF-8";
                    p.putAll(form(new String(body, StandardCharsets.ISO_8859_1), charset));
                    posts.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                }
                String text = answer(path, p);
                reply = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null || reply.length == 0 ? -1 : reply.length);
        if (reply != null && reply.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        }
        ex.close();
    }

    private static Map<String, String> form(String raw, String charset) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return map;
    }

    private static String answer(String path, Map<String, String> p) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        switch (file) {
            case "gsmsch0.php": case "gsmsch1.php":
                String[] gsm = gsmCell("own", file.equals("gsmsch1.php"), p.get("LAC"), p.get("CELL"));
                return gsm == null ? "[]" : "[" + cellJson(gsm) + "]";
            case "cdmasch.php":
                String[] cdma = find("cdma", "own", p.get("SID") + "-" + p.get("NID") + "-" + p.get("BID"));
                return " " + (cdma == null ? "[]" : "[" + cellJson(cdma) + "]");
            case "GSMLBSModi.php":
                return lonLat(gsmCell("lbs", null, p.get("LAC"), p.get("CID")));
            case "CDMAJuheModi.php":
                return lonLat(find("cdma", "lbs", p.get("SID") + "-" + p.get("NID") + "-" + p.get("BID")));
            case "gsmschbycity0.php": case "gsmschbycity1.php": case "cdmaschbycity.php":
                return byCity(file, p);
            case "androidUpGSM.php":
                return store("gsm", "460-0-" + p.get("LAC") + "-" + p.get("CID"), p.get("celllon"), p.get("celllat"));
            case "UpGSMCellNotFromLBS.php":
                return store("gsm", p.get("MCC") + "-" + p.get("MNC") + "-" + p.get("LAC") + "-" + p.get("CID"), p.get("Lon"), p.get("Lat"));
            case "androidUpCDMA.php":
                return store("cdma", p.get("SID") + "-" + p.get("NID") + "-" + p.get("BID"), p.get("celllon"), p.get("celllat"));
            case "UpCDMACellNotFromJuhe.php":
                return store("cdma", p.get("SID") + "-" + p.get("NID") + "-" + p.get("BID"), p.get("Lon"), p.get("Lat"));
            case "googlejp.php":
                return offsets(p);
            case "updateinfo.php": case "pushoutinfo.php":
                if (messages.isEmpty()) return " []";
                String[] m = messages.get(messages.size() - 1);
                return " [{\"infoID\":\"" + m[0] + "\",\"pushInfomation\":" + quote(m[1]) + ",\"infotype\":\"" + m[2]
                        + "\",\"expdata\":\"" + m[3] + "\",\"versionID\":\"" + m[4] + "\"}]";
            case "getaddressbylng":
                String[] near = nearest(p.get("lngx"), p.get("lngy"));
                return near == null ? "{}" : "{\"row\":{\"address\":" + quote(near[3]) + "}}";
            case "json":
                return path.contains("directions") ? directions(p) : geocode(p.get("latlng"), false);
            case "geocoder":
                return geocode(p.get("location"), true);
            case "convert":
                String x = String.format(Locale.ROOT, "%.6f", Double.parseDouble(p.get("x")) + OFFSET_LON);
                String y = String.format(Locale.ROOT, "%.6f", Double.parseDouble(p.get("y")) + OFFSET_LAT);
                return "{\"error\":0,\"x\":\"" + b64(x) + "\",\"y\":\"" + b64(y) + "\"}";
            default:
                return path.startsWith("/sigandroid/") || path.startsWith("/cellgps/") ? "" : null;
        }
    }

    /** glm/mmap: the reply layout SiteMapHelper.convertCellIdToGps reads. */
    private static byte[] cellPosition(DataInputStream in) throws IOException {
        int cid = in.readInt(), lac = in.readInt();
        String[] cell = gsmCell("glm", null, "" + lac, "" + cid);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeByte(0);
        out.writeInt(cell == null ? 1 : 0);
        if (cell != null) {
            out.writeInt((int) Math.round(Double.parseDouble(cell[3]) * 1e6));
            out.writeInt((int) Math.round(Double.parseDouble(cell[2]) * 1e6));
            out.writeInt(0);
        }
        return bytes.toByteArray();
    }

    /** A GSM cell by LAC and the low 16 bits of its CID; mnc1 true keeps MNC 1, false the others. */
    private static String[] gsmCell(String source, Boolean mnc1, String lac, String cid) {
        for (String[] c : cells) {
            String[] id = c[1].split("-");
            if (c[0].equals("gsm") && c[6].equals(source) && id[2].equals(lac)
                    && String.valueOf(Integer.parseInt(id[3]) & 0xFFFF).equals(String.valueOf(Integer.parseInt(cid) & 0xFFFF))
                    && (mnc1 == null || mnc1 == id[1].equals("1"))) return c;
        }
        return null;
    }

    private static String[] find(String net, String source, String id) {
        for (String[] c : cells) {
            if (c[0].equals(net) && c[6].equals(source) && c[1].equals(id)) return c;
        }
        return null;
    }

    private static String byCity(String file, Map<String, String> p) {
        boolean cdma = file.startsWith("cdma");
        StringBuilder out = new StringBuilder();
        for (String[] c : cells) {
            String[] id = c[1].split("-");
            boolean match = cdma ? c[0].equals("cdma") && id[2].equals(p.get("BID"))
                    : c[0].equals("gsm") && file.endsWith("1.php") == id[1].equals("1")
                      && String.valueOf(Integer.parseInt(id[3]) & 0xFFFF).equals(p.get("CELL"));
            if (match && c[6].equals("own") && c[4].equals(p.get("CITY"))) {
                String key = cdma ? c[1] : id[2] + "-" + (Integer.parseInt(id[3]) & 0xFFFF);
                out.append(key).append(',').append(c[2]).append(',').append(c[3]).append(',').append(c[5]).append('\n');
            }
        }
        return out.toString();
    }

    private static String store(String net, String id, String lon, String lat) {
        String[] near = nearest(lon, lat);
        String[] cell = find(net, "own", id);
        if (cell == null) cells.add(cell = new String[] {net, id, "", "", "", "", "own"});
        cell[2] = lon;
        cell[3] = lat;
        cell[4] = near == null ? "" : near[2];
        cell[5] = near == null ? "" : near[3];
        return "";
    }

    private static String cellJson(String[] c) {
        return "{\"LNG\":" + c[2] + ",\"LAT\":" + c[3] + ",\"ADDRESS\":" + quote(c[5]) + ",\"O_LNG\":" + c[2] + ",\"O_LAT\":" + c[3] + "}";
    }

    private static String lonLat(String[] c) {
        return c == null ? "0" : "1," + c[2] + "," + c[3];
    }

    /** The place nearest to the point, if it lies within 50 km. */
    private static String[] nearest(String lon, String lat) {
        String[] best = null;
        double bestKm = 50;
        for (String[] place : places) {
            double km = km(Double.parseDouble(lon), Double.parseDouble(lat), Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            if (km <= bestKm) {
                best = place;
                bestKm = km;
            }
        }
        return best;
    }

    private static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** "lat,lon" as Google and Baidu take it. */
    private static String geocode(String latLon, boolean baidu) {
        String[] ll = latLon.split(",");
        String[] near = nearest(ll[1], ll[0]);
        // The result holds only formatted_address, unlike Baidu's reverse geocoder, whose result
        // also carries location and addressComponent.
        if (baidu) return "{\"status\":0,\"result\":" + (near == null ? "{}" : "{\"formatted_address\":" + quote(near[3]) + "}") + "}";
        // Each result holds only formatted_address, unlike Google's Geocoding API, whose results
        // also carry address_components, geometry, place_id and types.
        return near == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                : "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + quote(near[3]) + "}]}";
    }

    private static String directions(Map<String, String> p) {
        try {
            String[] from = p.get("origin").split(","), to = p.get("destination").split(",");
            StringBuilder points = new StringBuilder();
            long lat = 0, lon = 0;
            for (String[] point : new String[][] {from, to}) {
                long pLat = Math.round(Double.parseDouble(point[0].trim()) * 1e5), pLon = Math.round(Double.parseDouble(point[1].trim()) * 1e5);
                encode(pLat - lat, points);
                encode(pLon - lon, points);
                lat = pLat;
                lon = pLon;
            }
            // There is one route with only overview_polyline, unlike the Directions API, whose
            // routes also carry legs, steps, bounds and a summary.
            return "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":" + quote(points.toString()) + "}}]}";
        } catch (RuntimeException e) {
            return "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
        }
    }

    /** One signed value of an encoded polyline: zig-zag, then 5-bit groups from the low end, +63. */
    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static String offsets(Map<String, String> p) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> o : posts.getOrDefault("/sigandroid/upBaiduMapModi.php", new ArrayList<>())) {
            double lng = Double.parseDouble(o.get("LNG001")), lat = Double.parseDouble(o.get("LAT001"));
            if (lng >= Double.parseDouble(p.get("LNGL")) && lng <= Double.parseDouble(p.get("LNGR"))
                    && lat >= Double.parseDouble(p.get("LATB")) && lat <= Double.parseDouble(p.get("LATT"))) {
                out.append(out.length() == 0 ? "" : ",").append("{\"OFFSETLNG\":\"").append(o.get("OFFSETLNG"))
                        .append("\",\"OFFSETLAT\":\"").append(o.get("OFFSETLAT")).append("\"}");
            }
        }
        return " [" + out + "]";
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
