/*
 * Stand-in for the video service, which can't be reached from here: a small working replacement
 * with the endpoints that the app calls (GET service.asmx/..., answering JSON), real in-memory
 * state seeded with a few categories, subcategories and videos, and each video's media file.
 * OTP codes are logged instead of sent by SMS. A wallet starts at 0; only credit(), a test's own
 * call, adds to it (standing for an approved fund request). The pay page is not rebuilt.
 */
package videoservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves /media/<id>.wav as generated silence and /media/<id>.png as a thumbnail coloured by the
 * id. For any other path it hands the last segment and the decoded query to reply, whose map or
 * list becomes the JSON body, or a 404 when the name is unknown. Request handling and the public
 * codeFor, videoById and credit methods lock the same instance, so a test sees state only between
 * whole requests. An account appears on the first request naming its phone or mobileno, and
 * viewvideo or downloadvideo debits a video's rate once per account, answering 201 when the
 * balance is short.
 */
public class VideoService {

    public static class Video {
        final int id, subCatId, viewrate, downloadrate;
        final String title, shortDes;
        public int tview, tlike, tdlike;

        Video(int id, int subCatId, String title, String shortDes, int viewrate, int downloadrate) {
            this.id = id;
            this.subCatId = subCatId;
            this.title = title;
            this.shortDes = shortDes;
            this.viewrate = viewrate;
            this.downloadrate = downloadrate;
        }
    }

    static class Account {
        int balance;
        final List<Map<String, Object>> entries = new ArrayList<>(), tickets = new ArrayList<>(),
                notifications = new ArrayList<>(), fundRequests = new ArrayList<>();
        final Set<Integer> viewed = new HashSet<>(), downloaded = new HashSet<>(), liked = new HashSet<>(), disliked = new HashSet<>();
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>(), subCategories = new LinkedHashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();

    public VideoService(int port) throws IOException {
        categories.put(1, "Movies");
        categories.put(2, "Music");
        subCategory(11, 1, "Action");
        subCategory(12, 1, "Comedy");
        subCategory(21, 2, "Concerts");
        video(new Video(1, 11, "The Chase", "A car chase through the old town.", 10, 20));
        video(new Video(2, 11, "Rooftops", "A race across the rooftops.", 5, 15));
        video(new Video(3, 12, "Mixed Up", "Two twins swap their jobs.", 10, 20));
        video(new Video(4, 21, "Live at the Park", "An evening concert.", 15, 25));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void subCategory(int id, int catId, String name) {
        subCategories.put(id, name);
        parents.put(id, catId);
    }

    private void video(Video video) {
        videos.put(video.id, video);
    }

    /** The base URL to give the app, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized Video videoById(int id) {
        return videos.get(id);
    }

    /** A test's own call: credits the wallet, as an approved fund request would. */
    public synchronized void credit(String phone, int amount) {
        Account account = account(phone);
        account.balance += amount;
        account.entries.add(0, entry("Cr", "Fund request approved", amount));
        notify(account, "Wallet credited", "Rs. " + amount + " was added to your wallet.");
    }

    public void stop() {
        server.stop(0);
    }

    private Account account(String phone) {
        return accounts.computeIfAbsent(phone, p -> new Account());
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
    }

    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> status(int code) {
        return object("response", code);
    }

    private static Map<String, Object> entry(String crdr, String message, int amount) {
        return object("response", "200", "crdr", crdr, "message", message, "date", now(), "amount", amount);
    }

    private static void notify(Account account, String title, String message) {
        account.notifications.add(0, object("date", now(), "title", title, "message", message));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
        if (path.startsWith("/media/")) {
            String name = path.substring("/media/".length());
            Video video = videos.get(idOf(name));
            if (video == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (name.endsWith(".wav")) {
                send(exchange, 200, "audio/wav", silence());
            } else {
                send(exchange, 200, "image/png", thumbnail(video));
            }
            return;
        }
        Object reply = reply(path.substring(path.lastIndexOf('/') + 1), q, host);
        if (reply == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object reply(String name, Map<String, String> q, String host) {
        String phone = q.containsKey("phone") ? q.get("phone") : q.get("mobileno");
        Account account = phone == null ? null : account(phone);
        Video video = q.containsKey("url") ? videos.get(idOf(q.get("url"))) : null;
        switch (name) {
            case "otp":
                String code = q.get("code");
                if (code == null || code.isEmpty()) {
                    code = String.format("%05d", random.nextInt(100000));
                    codes.put(phone, code);
                    System.out.println("OTP for " + phone + ": " + code);
                    return status(200);
                }
                if (!code.equals(codes.get(phone))) {
                    return status(400);
                }
                codes.remove(phone);
                return object("response", 200, "phone", phone);
            case "getbalance":
                return object("response", 200, "balance", String.valueOf(account.balance));
            case "wallethistory":
                return account.entries;
            case "fund_request":
                int amount;
                try {
                    amount = Integer.parseInt(q.get("amount").trim());
                } catch (RuntimeException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return status(400);
                }
                account.fundRequests.add(object("date", now(), "amount", amount, "utrno", q.get("utrno"), "message", q.get("message"), "status", "Pending"));
                notify(account, "Fund request received", "Your request to add Rs. " + amount + " is pending approval.");
                return status(200);
            case "support":
                account.tickets.add(0, object("response", "200", "date", now(), "title", q.get("title"), "message", q.get("message"), "rdate", "", "rmessage", "", "status", "Pending"));
                notify(account, "Support request received", q.get("title"));
                return status(200);
            case "supporthistory":
                return account.tickets;
            case "notification":
                return account.notifications;
            case "getcategory":
                List<Object> list = new ArrayList<>();
                categories.forEach((id, catName) -> list.add(object("response", "200", "cat_id", id, "cat_name", catName)));
                return list;
            case "getsubcategory":
                List<Object> subs = new ArrayList<>();
                int catId = Integer.parseInt(q.get("cat_id"));
                subCategories.forEach((id, subName) -> {
                    if (parents.get(id) == catId) subs.add(object("response", "200", "cat_id", id, "cat_name", subName));
                });
                return subs;
            case "latestvideo":
                int subCatId = Integer.parseInt(q.get("cat_id"));
                List<Object> found = new ArrayList<>();
                for (Video v : videos.values()) {
                    if (subCatId == 0 || v.subCatId == subCatId) found.add(json(v, account, host));
                }
                return found;
            case "viewvideohistory":
                List<Object> viewed = new ArrayList<>();
                for (Video v : videos.values()) {
                    if (account.viewed.contains(v.id)) viewed.add(json(v, account, host));
                }
                return viewed;
            case "viewcount":
                if (video == null) return status(400);
                video.tview++;
                return status(200);
            case "ldike":
                if (video == null) return status(400);
                if ("1".equals(q.get("value")) && account.liked.add(video.id)) video.tlike++;
                if ("0".equals(q.get("value")) && account.disliked.add(video.id)) video.tdlike++;
                return status(200);
            case "viewvideo":
                return video == null ? status(400) : pay(account, video, account.viewed, video.viewrate, "Viewed ");
            case "downloadvideo":
                return video == null ? status(400) : pay(account, video, account.downloaded, video.downloadrate, "Downloaded ");
            default:
                return null;
        }
    }

    /** 200 when already paid or when the balance covers the rate (debiting it), else 201. */
    private static Map<String, Object> pay(Account account, Video video, Set<Integer> paid, int rate, String what) {
        if (paid.contains(video.id)) return status(200);
        if (account.balance < rate) return status(201);
        account.balance -= rate;
        paid.add(video.id);
        account.entries.add(0, entry("Dr", what + video.title, rate));
        return status(200);
    }

    private Map<String, Object> json(Video v, Account account, String host) {
        return object("response", "200", "cat_name", subCategories.get(v.subCatId), "title", v.title, "short_des", v.shortDes,
                "videourl", host + v.id + ".wav", "thumbnail", host + v.id + ".png",
                "tview", v.tview, "tlike", v.tlike, "tdlike", v.tdlike, "viewrate", v.viewrate, "downloadrate", v.downloadrate,
                "isview", account.viewed.contains(v.id) ? "Yes" : "No", "isdownload", account.downloaded.contains(v.id) ? "Yes" : "No");
    }

    private static int idOf(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        try {
            return Integer.parseInt(name.substring(0, name.indexOf('.')));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Ten seconds of silence: 8 kHz, 8-bit mono PCM in a WAV file. */
    private static byte[] silence() {
        int samples = 8000 * 10;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) wav.put((byte) 128);
        return wav.array();
    }

    private static byte[] thumbnail(Video video) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(video.id / 5f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 160, 90);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        VideoService service = new VideoService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Video service stand-in at " + service.baseUrl());
    }
}
