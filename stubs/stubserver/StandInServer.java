// Stand-in for the CoinCap REST/WebSocket API and the rss2json feed API (outside servers): one local
// HTTPS server on 127.0.0.1:443 that answers the app's requests (asset list, price history, live
// prices, news feeds and their thumbnails). Prices are computed per request from coin and time;
// news items from feed and index with dates relative to now. Tests and the start route the hosts
// here (src/test/hosts) and trust its certificate (the key store named by -Dstubserver.keystore).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StandInServer {

    private static final String[] IDS = {"bitcoin", "ethereum", "litecoin", "ripple", "bitcoin-cash", "cardano", "dogecoin", "stellar"};
    private static final String[] SYMBOLS = {"BTC", "ETH", "LTC", "XRP", "BCH", "ADA", "DOGE", "XLM"};
    private static final String[] NAMES = {"Bitcoin", "Ethereum", "Litecoin", "XRP", "Bitcoin Cash", "Cardano", "Dogecoin", "Stellar"};
    private static final String[] NAMES_AR = {"بيتكوين", "إيثريوم", "لايتكوين", "ريبل", "بيتكوين كاش", "كاردانو", "دوجكوين", "ستيلر"};
    private static final double[] BASE = {43000, 2300, 70, 0.55, 240, 0.5, 0.08, 0.12};
    private static final int[] COLOURS = {0xF7931A, 0x627EEA, 0x345D9D, 0x23292F, 0x8DC351, 0x0033AD, 0xC2A633, 0x14B6E7};
    private static final String[] EVENTS = {"rallies past a key level", "slips as traders take profit", "sees record network activity",
        "holds steady ahead of an upgrade", "draws new institutional interest", "faces fresh regulatory questions"};
    private static final String[] EVENTS_AR = {"يرتفع فوق مستوى رئيسي", "يتراجع مع جني الأرباح", "يسجل نشاطا قياسيا",
        "يستقر قبل التحديث", "يجذب اهتماما مؤسسيا", "يواجه أسئلة تنظيمية"};
    private static final String[] INTERVALS = {"m1", "m5", "m15", "m30", "h1", "h2", "h6", "h12", "d1"};
    private static final long[] STEPS = {60_000, 300_000, 900_000, 1_800_000, 3_600_000, 7_200_000, 21_600_000, 43_200_000, 86_400_000};
    private static final int HISTORY_POINTS = 120, FEED_ITEMS = 6;
    private static final Pattern HISTORY = Pattern.compile("/v2/assets/([^/]+)/history");
    private static final Pattern THUMB = Pattern.compile("/thumb/(\\d+)\\.png");

    private static MockWebServer server;
    private static final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();

    /** Starts the server unless it is running (once per class loader); later calls do nothing until stop(). */
    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore"))) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            MockWebServer s = new MockWebServer();
            s.useHttps(tls.getSocketFactory(), false);
            s.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            s.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest request) {
                    return answer(request);
                }
            });
            s.start(InetAddress.getByName("127.0.0.1"), 443);
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Closes open price sockets cleanly, then shuts the server down; start() makes a new one. */
    public static synchronized void stop() {
        if (server == null) return;
        for (WebSocket ws : sockets) ws.close(1001, "server stopping");
        for (int i = 0; i < 100 && !sockets.isEmpty(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server = null;
    }

    /** A coin's price at a time: base price times slow and fast waves, plus a small trend. */
    private static double price(int coin, long millis) {
        double s = millis / 1000.0, ph = coin * 0.9, tau = 2 * Math.PI;
        double wave = 1 + 0.06 * Math.sin(tau * s / (9 * 86400) + ph) + 0.02 * Math.sin(tau * s / (11 * 3600) + 2 * ph)
            + 0.006 * Math.sin(tau * s / (47 * 60) + 3 * ph) + 0.0015 * Math.sin(tau * s / 180 + ph);
        return BASE[coin] * wave * Math.exp(0.0002 * (millis - 1_704_067_200_000L) / 86_400_000.0);
    }

    private static MockResponse answer(RecordedRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        long now = System.currentTimeMillis();
        Matcher m;
        // Lists only these eight coins, each with id, symbol, name and priceUsd; CoinCap ranks
        // many more assets, pages them with limit and offset, and gives each one supply, market
        // cap, 24-hour volume and change too.
        if (host.equals("api.coincap.io") && path.matches("/v2/assets/?")) {
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (int c = 0; c < IDS.length; c++) {
                json.append(c == 0 ? "" : ",").append("{\"id\":").append(quote(IDS[c])).append(",\"symbol\":").append(quote(SYMBOLS[c]))
                    .append(",\"name\":").append(quote(NAMES[c])).append(",\"priceUsd\":").append(quote(num(price(c, now)))).append('}');
            }
            return json(json.append("],\"timestamp\":").append(now).append('}'));
        }
        // Always 120 points, the last at now floored to a whole step, and start and end are
        // ignored; CoinCap also honours start and end and adds a date string to each point.
        if (host.equals("api.coincap.io") && (m = HISTORY.matcher(path)).matches()) {
            int coin = indexOf(IDS, m.group(1)), i = indexOf(INTERVALS, url.queryParameter("interval"));
            if (coin < 0 || i < 0) return notFound();
            long step = STEPS[i], last = now / step * step;
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (int k = HISTORY_POINTS - 1; k >= 0; k--) {
                long t = last - k * step;
                json.append("{\"priceUsd\":").append(quote(num(price(coin, t)))).append(",\"time\":").append(t).append('}').append(k > 0 ? "," : "");
            }
            return json(json.append("],\"timestamp\":").append(now).append('}'));
        }
        if (host.equals("ws.coincap.io") && path.equals("/prices") && url.queryParameter("assets") != null) {
            return new MockResponse().withWebSocketUpgrade(new PriceSocket(url.queryParameter("assets").split(",")));
        }
        // No feed is fetched: items come from rss_url's hash and the clock, at most six, with only
        // title, pubDate, link, thumbnail and description; rss2json reads the real feed and also
        // returns guid, author, content, enclosure, categories and the feed's title, link and
        // image.
        if (host.equals("api.rss2json.com") && path.equals("/v1/api.json") && url.queryParameter("rss_url") != null) {
            String count = url.queryParameter("count");
            return json(feed(url.queryParameter("rss_url"), count == null ? FEED_ITEMS : Math.min(FEED_ITEMS, Integer.parseInt(count)), now));
        }
        // rss2json has no such path; the made-up items point their thumbnails here so images load
        // from this server.
        if (host.equals("api.rss2json.com") && (m = THUMB.matcher(path)).matches()) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(png(Integer.parseInt(m.group(1))));
        }
        return notFound();
    }

    /**
     * Items of one feed, newest first. Each feed starts at its own offset in a shared title list, so
     * neighbouring feeds share titles; its dates are shifted by the same offset.
     */
    private static StringBuilder feed(String rssUrl, int count, long now) {
        HttpUrl feedUrl = HttpUrl.parse(rssUrl);
        String site = feedUrl == null ? rssUrl : feedUrl.host();
        boolean arabic = site.contains("arabia");
        int offset = Math.floorMod(rssUrl.hashCode(), 10);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        StringBuilder json = new StringBuilder("{\"status\":\"ok\",\"feed\":{\"url\":").append(quote(rssUrl)).append("},\"items\":[");
        for (int i = 0; i < count; i++) {
            int k = offset + i, coin = k % IDS.length;
            long time = now - i * 5 * 3_600_000L - offset * 47 * 60_000L;
            double p = price(coin, time), change = 100 * (p / price(coin, time - 86_400_000L) - 1);
            String title = arabic ? NAMES_AR[coin] + " " + EVENTS_AR[k % EVENTS.length] : NAMES[coin] + " " + EVENTS[k % EVENTS.length];
            String thumb = "https://api.rss2json.com/thumb/" + k + ".png";
            String text = arabic
                ? String.format(Locale.ROOT, "تم تداول %s عند %.2f دولار، بتغير %.1f%% خلال يوم.", NAMES_AR[coin], p, change)
                : String.format(Locale.ROOT, "%s traded at $%.2f, %.1f%% %s its level a day earlier.", NAMES[coin], p, Math.abs(change), change >= 0 ? "above" : "below");
            String description = arabic
                ? "<div><img src=\"" + thumb + "\"></div><p>" + text + "</p>\n"
                : "<p><img src=\"" + thumb + "\"></p><p>" + SYMBOLS[coin] + " market report</p><p>" + text + "</p><p>The post appeared first on " + site + ".</p>";
            json.append(i == 0 ? "" : ",").append("{\"title\":").append(quote(title))
                .append(",\"pubDate\":").append(quote(date.format(new Date(time))))
                .append(",\"link\":").append(quote("https://" + site + "/" + IDS[coin] + "-" + k + "/"))
                .append(",\"thumbnail\":").append(quote(thumb))
                .append(",\"description\":").append(quote(description)).append('}');
        }
        return json.append("]}");
    }

    /** Sends the requested coins' prices every 1.5 seconds until the socket closes. */
    private static final class PriceSocket extends WebSocketListener {
        private final String[] assets;
        private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in prices");
            t.setDaemon(true);
            return t;
        });

        PriceSocket(String[] assets) {
            this.assets = assets;
        }

        @Override public void onOpen(WebSocket ws, Response response) {
            sockets.add(ws);
            // Every tick sends each known requested coin, changed or not; CoinCap sends only
            // prices that moved and also takes assets=ALL, which matches no coin here and yields
            // {}.
            sender.scheduleAtFixedRate(() -> {
                long now = System.currentTimeMillis();
                StringBuilder json = new StringBuilder("{");
                for (String a : assets) {
                    int coin = indexOf(IDS, a);
                    if (coin >= 0) json.append(json.length() > 1 ? "," : "").append(quote(a)).append(':').append(quote(num(price(coin, now))));
                }
                if (!ws.send(json.append('}').toString())) sender.shutdown();
            }, 0, 1500, TimeUnit.MILLISECONDS);
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) {
            sender.shutdown();
            ws.close(1000, null);
        }

        @Override public void onClosed(WebSocket ws, int code, String reason) {
            sender.shutdown();
            sockets.remove(ws);
        }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) {
            sender.shutdown();
            sockets.remove(ws);
        }
    }

    /** A solid square PNG in the colour of the item's coin. */
    private static Buffer png(int n) {
        int size = 48, rgb = COLOURS[n % COLOURS.length];
        Buffer rows = new Buffer();
        for (int y = 0; y < size; y++) {
            rows.writeByte(0);
            for (int x = 0; x < size; x++) rows.writeByte(rgb >> 16).writeByte(rgb >> 8).writeByte(rgb);
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(rows.readByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Buffer png = new Buffer().write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new Buffer().writeInt(size).writeInt(size).writeByte(8).writeByte(2).write(new byte[3]).readByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png;
    }

    private static void chunk(Buffer png, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.writeInt(data.length).write(t).write(data).writeInt((int) crc.getValue());
    }

    private static MockResponse json(CharSequence body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse notFound() {
        return json("{\"error\":\"not found\"}").setResponseCode(404);
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) if (values[i].equals(value)) return i;
        return -1;
    }

    private static String num(double value) {
        return String.format(Locale.ROOT, "%.8f", value);
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}
