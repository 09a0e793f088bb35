/*
 * Stand-in for the recipe server the app talks to: a small in-memory HTTP server (JDK HttpServer + Gson)
 * on 127.0.0.1. It holds users, recipe types, recipes, comments, options (per user and recipe: 2 great,
 * 3 favourite), news and uploaded images, seeded from seed.json, and answers the app's form posts to
 * /api/<Endpoint> with {"result":..,"msg":..,"data":..} computed from that state.
 */
package recipeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class RecipeServer {
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static int port;
    private static JsonObject db;
    private static final Map<String, byte[]> images = new HashMap<>();

    /** Starts the server on 127.0.0.1:port; returns quietly when it runs already or the port is taken. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        RecipeServer.port = port;
        reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", RecipeServer::handle);
            s.start();
            server = s;
        } catch (IOException e) {
            // Port taken: a server (e.g. started from another class loader) answers there already.
        }
    }

    /** Puts the state back to the seed; when another class loader owns the running server, asks it to. */
    public static synchronized void reset() {
        if (server == null && db != null) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/reset").openConnection();
                c.getResponseCode();
                c.disconnect();
            } catch (IOException ignored) {
            }
        }
        seed();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Recipe server stand-in on http://127.0.0.1:" + port + (server == null ? " (port taken)" : ""));
    }

    private static synchronized void seed() {
        InputStream in = RecipeServer.class.getResourceAsStream("seed.json");
        db = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        images.clear();
        for (JsonElement e : db.getAsJsonArray("recipes")) {
            JsonObject r = e.getAsJsonObject();
            for (String k : new String[]{"Ingredients", "Directions"}) {
                r.addProperty(k, r.get(k).toString());
            }
            String image = r.get("Image").getAsString();
            if (image.startsWith("/upload/")) {
                images.put(image, png(new Color(image.hashCode() & 0xffffff)));
            }
        }
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.equals("/reset")) {
            seed();
            send(ex, HttpURLConnection.HTTP_OK, "text/plain", new byte[0]);
        } else if (path.startsWith("/upload/")) {
            byte[] img = images.get(path);
            send(ex, img == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, path.endsWith(".png") ? "image/png" : "image/jpeg", img == null ? new byte[0] : img);
        } else if (path.startsWith("/news/")) {
            JsonObject n = find("news", "ID", path.substring(6));
            String html = n == null ? "" : "<html><body><h3>" + n.get("Title").getAsString() + "</h3><p>"
                    + n.get("Content").getAsString() + "</p></body></html>";
            send(ex, n == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/api/")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> f = form(ex.getRequestURI().getRawQuery());
            byte[][] file = new byte[2][];
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), f, file);
            } else {
                f.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            JsonObject reply = new JsonObject();
            try {
                reply.add("data", answer(path.substring(5), f, file, ex.getRequestHeaders().getFirst("Host")));
                reply.addProperty("result", true);
                reply.addProperty("msg", "success");
            } catch (IllegalArgumentException e) {
                reply.addProperty("result", false);
                reply.addProperty("msg", e.getMessage());
            }
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
        }
    }

    private static JsonElement answer(String endpoint, Map<String, String> f, byte[][] file, String host) {
        JsonArray out = new JsonArray();
        String userId = f.getOrDefault("UserId", "");
        switch (endpoint) {
            case "GetRecipeTypeList":
                for (JsonElement t : db.getAsJsonArray("types")) {
                    if (!"true".equals(f.get("isActive")) || t.getAsJsonObject().get("isActive").getAsBoolean()) {
                        out.add(t);
                    }
                }
                return out;
            case "GetRecipeLists": {
                String name = f.getOrDefault("Name", "").toLowerCase();
                List<String> typeIds = ids(f.get("RecipeTypeIds"));
                for (JsonElement e : db.getAsJsonArray("recipes")) {
                    JsonObject r = e.getAsJsonObject();
                    boolean typeOk = typeIds.isEmpty() || ids(r.get("RecipeTypeIds").getAsString()).stream().anyMatch(typeIds::contains);
                    if (r.get("Name").getAsString().toLowerCase().contains(name) && typeOk
                            && (!"true".equals(f.get("isActive")) || r.get("isActive").getAsBoolean())) {
                        out.add(recipe(r, userId));
                    }
                }
                return out;
            }
            case "getapp_recipe":
                return recipe(need("recipes", f.get("ID"), "Recipe not found"), userId);
            case "GetRecipeComminfoLists":
                JsonArray comments = db.getAsJsonArray("comments");
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject c = comments.get(i).getAsJsonObject();
                    if (c.get("RecipeId").getAsString().equals(f.get("RecipeId"))) {
                        JsonObject u = find("users", "ID", c.get("UserId").getAsString());
                        JsonObject v = new JsonObject();
                        v.add("ID", c.get("ID"));
                        v.addProperty("Alias", u == null ? "" : u.get("Alias").getAsString());
                        v.addProperty("UserName", u == null ? "" : u.get("Name").getAsString());
                        v.addProperty("CoverPicture", u == null ? "" : u.get("CoverPicture").getAsString());
                        v.add("Comments", c.get("Comments"));
                        v.addProperty("CreateTtime", "/Date(" + c.get("CreateTime").getAsLong() + ")/");
                        out.add(v);
                    }
                }
                return out;
            case "SaveRecipeComminfo": {
                need("recipes", f.get("RecipeId"), "Recipe not found");
                if (f.getOrDefault("Comments", "").trim().isEmpty()) {
                    throw new IllegalArgumentException("Comment is empty");
                }
                JsonObject c = new JsonObject();
                c.addProperty("ID", nextId("comments"));
                c.addProperty("RecipeId", Integer.parseInt(f.get("RecipeId")));
                c.addProperty("UserId", userId);
                c.addProperty("Comments", f.get("Comments"));
                c.addProperty("CreateTime", System.currentTimeMillis());
                db.getAsJsonArray("comments").add(c);
                return c;
            }
            case "OptionRecipe": {
                need("recipes", f.get("RecipeId"), "Recipe not found");
                String type = f.getOrDefault("Optiontype", "");
                if (!type.equals("2") && !type.equals("3")) {
                    throw new IllegalArgumentException("Unknown option type");
                }
                JsonArray options = db.getAsJsonArray("options");
                for (int i = 0; i < options.size(); i++) {
                    if (isOption(options.get(i).getAsJsonObject(), userId, type, f.get("RecipeId"))) {
                        options.remove(i);
                        return new JsonPrimitive(0);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("UserId", userId);
                o.addProperty("RecipeId", f.get("RecipeId"));
                o.addProperty("Optiontype", type);
                options.add(o);
                return new JsonPrimitive(1);
            }
            case "GetUserOptionRecipeArry":
            case "GetUserOptionRecipeList":
                for (JsonElement e : db.getAsJsonArray("recipes")) {
                    JsonObject r = e.getAsJsonObject();
                    if (hasOption(userId, f.get("Optiontype"), r.get("ID").getAsString())) {
                        out.add(endpoint.endsWith("Arry") ? r.get("ID") : recipe(r, userId));
                    }
                }
                return out;
            case "GetUserRecipeList":
                for (JsonElement e : db.getAsJsonArray("recipes")) {
                    if (e.getAsJsonObject().get("UserId").getAsString().equals(userId)) {
                        out.add(recipe(e.getAsJsonObject(), userId));
                    }
                }
                return out;
            case "DeleteUserRecipe": {
                JsonObject r = need("recipes", f.get("RecipeId"), "Recipe not found");
                if (!r.get("UserId").getAsString().equals(userId)) {
                    throw new IllegalArgumentException("Not the user's recipe");
                }
                db.getAsJsonArray("recipes").remove(r);
                return r.get("ID");
            }
            case "uploadimage": {
                if (file[0] == null) {
                    throw new IllegalArgumentException("No file");
                }
                String name = file[1] == null ? "" : new String(file[1], StandardCharsets.UTF_8).toLowerCase();
                String path = "/upload/" + (images.size() + 1) + (name.endsWith(".png") ? ".png" : ".jpg");
                images.put(path, file[0]);
                return new JsonPrimitive(path);
            }
            case "SaveRecipe": {
                if (f.getOrDefault("Name", "").trim().isEmpty()) {
                    throw new IllegalArgumentException("Recipe name is empty");
                }
                JsonObject r = new JsonObject();
                int id = nextId("recipes");
                r.addProperty("ID", id);
                r.addProperty("UserId", userId);
                for (String k : new String[]{"Name", "RecipeTypeIds", "Image", "HeatTemp", "HeatTime", "Address"}) {
                    r.addProperty(k, f.getOrDefault(k, ""));
                }
                r.addProperty("Ingredients", f.getOrDefault("Ingredients", "[]"));
                r.addProperty("Directions", f.getOrDefault("Directions", "[]"));
                r.addProperty("isActive", true);
                db.getAsJsonArray("recipes").add(r);
                return new JsonPrimitive(String.valueOf(id));
            }
            case "GetUserInfo": {
                JsonObject u = find("users", "Uid", f.getOrDefault("Uid", ""));
                if (u == null || f.getOrDefault("Uid", "").isEmpty()) {
                    throw new IllegalArgumentException("User not found");
                }
                return u;
            }
            case "SaveUser": {
                // Found by Uid, else by ID (0 = new), else by Email; only the non-empty fields sent are changed.
                f.values().removeIf(String::isEmpty);
                JsonObject u = f.containsKey("Uid") ? find("users", "Uid", f.get("Uid")) : null;
                u = u == null ? find("users", "ID", f.getOrDefault("ID", "0")) : u;
                u = u == null && f.containsKey("Email") ? find("users", "Email", f.get("Email")) : u;
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("ID", nextId("users"));
                    for (String k : new String[]{"Uid", "Name", "Email", "Alias", "CoverPicture"}) {
                        u.addProperty(k, "");
                    }
                    u.addProperty("BranchId", 0);
                    db.getAsJsonArray("users").add(u);
                }
                for (String k : new String[]{"Uid", "Name", "Email"}) {
                    if (f.containsKey(k)) {
                        u.addProperty(k, f.get(k));
                    }
                }
                if (f.containsKey("BranchId")) {
                    u.addProperty("BranchId", Integer.parseInt(f.get("BranchId")));
                }
                return u;
            }
            case "GetNewsList":
                for (JsonElement e : db.getAsJsonArray("news")) {
                    JsonObject n = e.getAsJsonObject();
                    JsonObject v = new JsonObject();
                    v.add("ID", n.get("ID"));
                    v.add("Title", n.get("Title"));
                    v.addProperty("CreateTime", "/Date(" + n.get("CreateTime").getAsLong() + ")/");
                    v.addProperty("Urlstr", "http://" + host + "/news/" + n.get("ID").getAsString());
                    out.add(v);
                }
                return out;
            default:
                throw new IllegalArgumentException("Unknown endpoint " + endpoint);
        }
    }

    /** A recipe as the lists and the detail screen read it: stored fields plus creator, tags and isLike. */
    private static JsonObject recipe(JsonObject r, String userId) {
        JsonObject v = r.deepCopy();
        JsonObject u = find("users", "ID", r.get("UserId").getAsString());
        String alias = u == null ? "" : u.get("Alias").getAsString();
        v.addProperty("Createuser", u == null || !alias.isEmpty() ? alias : u.get("Name").getAsString());
        v.addProperty("CoverPicture", u == null ? "" : u.get("CoverPicture").getAsString());
        StringBuilder tags = new StringBuilder();
        for (String id : ids(r.get("RecipeTypeIds").getAsString())) {
            JsonObject t = find("types", "ID", id);
            if (t != null) {
                tags.append(tags.length() > 0 ? ", " : "").append(t.get("Name").getAsString());
            }
        }
        v.addProperty("TagString", tags.toString());
        v.addProperty("isLike", hasOption(userId, "3", r.get("ID").getAsString()));
        return v;
    }

    private static boolean hasOption(String userId, String type, String recipeId) {
        for (JsonElement e : db.getAsJsonArray("options")) {
            if (isOption(e.getAsJsonObject(), userId, type, recipeId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOption(JsonObject o, String userId, String type, String recipeId) {
        return o.get("UserId").getAsString().equals(userId) && o.get("Optiontype").getAsString().equals(type)
                && o.get("RecipeId").getAsString().equals(recipeId);
    }

    private static JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject need(String table, String id, String error) {
        JsonObject o = find(table, "ID", id == null ? "" : id);
        if (o == null) {
            throw new IllegalArgumentException(error);
        }
        return o;
    }

    private static int nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) {
            max = Math.max(max, e.getAsJsonObject().get("ID").getAsInt());
        }
        return max + 1;
    }

    /** Ids from "1,3", "[1, 3]" or "". */
    private static List<String> ids(String s) {
        String clean = s == null ? "" : s.replaceAll("[^0-9,]", "");
        return clean.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(clean.split(","));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> f = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                try {
                    f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return f;
    }

    /** Reads the text parts into f and the part named "file" into file[0] (its file name into file[1]). */
    private static void multipart(byte[] body, String boundary, Map<String, String> f, byte[][] file) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name");
            if ("file".equals(name)) {
                file[0] = content.getBytes(StandardCharsets.ISO_8859_1);
                String fileName = attr(head, "filename");
                file[1] = fileName == null ? null : fileName.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                f.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
