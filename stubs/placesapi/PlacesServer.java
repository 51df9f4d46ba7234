/*
 * Stand-in for the Places web API, which can't be reached here: a small HTTP server on 127.0.0.1
 * that answers the three requests the app makes (nearbysearch/json, details/json, photo) from the
 * places in places.json beside this file. Point MapHelper.places_api_url at url() to use it.
 */
package placesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

public class PlacesServer {

    private static final double EARTH_RADIUS_M = 6371000;

    private final HttpServer server;
    private final JSONArray places;

    private PlacesServer() throws IOException, JSONException {
        try (InputStream data = PlacesServer.class.getResourceAsStream("places.json")) {
            places = new JSONArray(new Scanner(data, "UTF-8").useDelimiter("\\A").next());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static PlacesServer start() throws IOException, JSONException {
        PlacesServer places = new PlacesServer();
        places.server.start();
        return places;
    }

    /** The base the app's requests are built on, like "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/photo")) {
                // Unlike the web API, which needs a key on every request, /photo checks no key
                // here and answers with the image bytes directly.
                send(exchange, "image/png", photo(query));
            } else if (path.equals("/nearbysearch/json") || path.equals("/details/json")) {
                // The key only has to be present; any value passes here, unlike the web API, which
                // validates it.
                JSONObject reply = !query.containsKey("key") ? new JSONObject().put("status", "REQUEST_DENIED")
                        : path.equals("/details/json") ? details(query.get("placeid")) : nearby(query);
                send(exchange, "application/json", reply.toString().getBytes("UTF-8"));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException | RuntimeException e) {
            // A missing or malformed parameter gives HTTP 400 with no body here, whereas the web
            // API answers 200 with status INVALID_REQUEST.
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private JSONObject nearby(Map<String, String> query) throws JSONException {
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.get("radius"));
        String name = query.containsKey("name") ? query.get("name").toLowerCase() : "";
        JSONArray results = new JSONArray();
        // Results keep the order of places.json, with no prominence ranking and no next_page_token
        // paging as the web API has.
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("name").toLowerCase().contains(name)
                    && distance(lat, lng, place.getDouble("lat"), place.getDouble("lng")) <= radius) {
                JSONObject result = summary(place).put("vicinity", place.getString("address"));
                results.put(result);
            }
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    private JSONObject details(String placeId) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("place_id").equals(placeId)) {
                JSONObject result = summary(place)
                        .put("formatted_address", place.getString("address"))
                        .put("international_phone_number", place.getString("phone"))
                        .put("website", place.getString("website"))
                        .put("reviews", place.getJSONArray("reviews"));
                result.getJSONObject("opening_hours")
                        .put("weekday_text", place.getJSONArray("weekday_text"))
                        .put("periods", place.getJSONArray("periods"));
                return new JSONObject().put("status", "OK").put("result", result);
            }
        }
        return new JSONObject().put("status", "NOT_FOUND");
    }

    /** The fields a search result and a place's details share. */
    private static JSONObject summary(JSONObject place) throws JSONException {
        JSONArray photos = new JSONArray();
        JSONArray references = place.getJSONArray("photos");
        for (int p = 0; p < references.length(); p++) {
            // Each photo is reported as 400 by 300 here, whatever its size.
            photos.put(new JSONObject().put("photo_reference", references.getString(p)).put("width", 400).put("height", 300));
        }
        return new JSONObject()
                .put("place_id", place.getString("place_id"))
                .put("reference", place.getString("place_id"))
                .put("name", place.getString("name"))
                .put("rating", place.opt("rating"))
                .put("geometry", new JSONObject().put("location",
                        new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))
                .put("opening_hours", new JSONObject().put("open_now", place.getBoolean("open_now")))
                .put("photos", photos);
    }

    /** A solid image of at most the asked size, its colour taken from the photo reference. */
    private static byte[] photo(Map<String, String> query) throws IOException {
        // Both maxwidth and maxheight are required here, while the web API needs only one and
        // keeps the photo's aspect ratio.
        int width = Math.min(Integer.parseInt(query.get("maxwidth")), 400);
        int height = Math.min(Integer.parseInt(query.get("maxheight")), 300);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(query.get("photoreference").hashCode() | 0x404040);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return EARTH_RADIUS_M * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
