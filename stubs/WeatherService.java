// Stand-in for the weather service that the TWC MIDlet talks to: the real service cannot be had.
// A small HTTP server on localhost that answers every URL the app builds, in the XML its classes
// read, computed from stubs/weather-data.properties and the request. Authentication always refuses.
// Run: java stubs/WeatherService.java [data folder] [port]   (defaults: stubs 8765)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class WeatherService {
    static final Properties data = new Properties();
    static final int[] dailyChange = {0, 3, -2, 5, 1, -4, 2, 0, -1, 3};
    static final String[][] outlook = {{"32", "Sunny"}, {"30", "Partly Cloudy"}, {"26", "Cloudy"}, {"11", "Showers"}, {"34", "Mostly Sunny"}};

    public static void main(String[] args) throws Exception {
        String folder = args.length > 0 ? args[0] : "stubs";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        try (Reader reader = new FileReader(folder + "/weather-data.properties")) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", WeatherService::handle);
        server.start();
        System.out.println("Weather stand-in listening on port " + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        try {
            if (path.equals("/map")) {
                String[] storm = find("storms", query.get("storm"));
                if (storm == null) {
                    send(exchange, 404, "text/plain", "no such storm".getBytes());
                    return;
                }
                exchange.getResponseHeaders().add("Lat1", storm[2]);
                exchange.getResponseHeaders().add("Lat2", storm[3]);
                exchange.getResponseHeaders().add("Long1", storm[4]);
                exchange.getResponseHeaders().add("Long2", storm[5]);
                send(exchange, 200, "image/png", map());
                return;
            }
            String xml = answer(path, query, host);
            if (xml == null) {
                send(exchange, 404, "text/plain", "not found".getBytes());
                return;
            }
            body = xml.getBytes(StandardCharsets.ISO_8859_1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = "<error/>".getBytes();
        }
        send(exchange, 200, "text/xml", body);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String path, Map<String, String> query, String host) {
        switch (path) {
            case "/auth":
                return "<auth result=\"refused\" message=\"This copy of The Weather Channel could not be verified.\" url=\"" + host + "/buy\"/>";
            case "/version":
                if (data.getProperty("release") == null) {
                    return null;
                }
                String[] release = data.getProperty("release").split("\\|");
                StringBuilder notes = new StringBuilder();
                for (int i = 2; i < release.length; i++) {
                    notes.append(element("para", release[i]));
                }
                return "<ver release=\"" + release[0] + "\" url=\"" + release[1] + "\"><text>" + notes + "</text></ver>";
            case "/search/search":
            case "/search/locate":
                StringBuilder found = new StringBuilder();
                String where = query.containsKey("where") ? query.get("where").toLowerCase() : null;
                for (String id : data.getProperty("locations").split(",")) {
                    String[] l = location(id);
                    if (where == null ? id.equals(data.getProperty("default")) : l[1].toLowerCase().contains(where) || l[6].contains(where)) {
                        found.append("<loc id=\"").append(id).append("\" type=\"").append(l[0]).append("\">").append(l[1]).append("</loc>");
                    }
                }
                return "<search>" + found + "</search>";
            case "/alert":
                String alert = data.getProperty("alerttext." + query.get("alertId"));
                return alert == null ? "<error/>" : "<alert>" + element("t", alert) + "</alert>";
            case "/severe/LRS.xml":
                String[] severe = data.getProperty("severe").split("\\|");
                return "<lrs><severe-weather>" + element("mode", severe[0]) + element("type", severe[1]) + element("name", severe[2]) + "</severe-weather></lrs>";
            case "/regions":
                StringBuilder regions = new StringBuilder();
                for (String region : data.getProperty("regions").split(";")) {
                    String[] r = region.split("\\|");
                    regions.append("<region name=\"").append(r[0]).append("\">").append(element("para", r[1])).append("</region>");
                }
                return "<fcstsummary><regions>" + regions + "</regions></fcstsummary>";
            case "/tropical":
                StringBuilder storms = new StringBuilder();
                for (String storm : data.getProperty("storms").split(";")) {
                    String[] s = storm.split("\\|");
                    storms.append("<hurricane>").append(element("name", s[0])).append(element("active", s[1]))
                        .append(element("url", host + "/map?storm=" + s[0])).append("</hurricane>");
                }
                String[] tropical = data.getProperty("tropical").split("\\|");
                return "<tropical_info><hurricanes>" + storms + "</hurricanes>" + story("tropical", tropical, true) + "</tropical_info>";
            case "/stories/stormwatch":
            case "/stories/outlook":
                return story("stormwatch", data.getProperty("story." + path.substring(9)).split("\\|"), false);
            case "/stories/tropical":
                return story("tropical", data.getProperty("story.tropical").split("\\|"), false);
            case "/event":
                String event = data.getProperty("event." + query.get("id"));
                if (event == null) {
                    return "<error/>";
                }
                String[] e = event.split("\\|");
                String[] names = {"id", "eventdate", "eventtime", "address", "city", "state", "venue", "zip", "phone", "fax", "description", "feature", "category"};
                StringBuilder details = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    details.append(element(names[i], e[i]));
                }
                return "<details><event>" + details + "</event></details>";
            default:
                if (path.startsWith("/weather/local/")) {
                    return local(path.substring(15, path.indexOf(':')), query);
                }
                return null;
        }
    }

    // a headline, a synopsis and the paragraphs of a story; the tropical update also has a tail
    static String story(String root, String[] parts, boolean tail) {
        StringBuilder paragraphs = new StringBuilder();
        int last = tail ? parts.length - 1 : parts.length;
        for (int i = 2; i < last; i++) {
            paragraphs.append(element("para", parts[i].replace("\"", "&quot;")));
        }
        return "<" + root + ">" + element("headline", parts[0]) + element("synopsis", parts[1]) + "<story>" + paragraphs + "</story>"
            + (tail ? element("tail", parts[last]) : "") + "</" + root + ">";
    }

    // the products of one location: l = format|name|lat|lon|state|country|zip|metro|rgn4|rgn9|now|high|low|humidity|dewpoint|precip|wind|winddir|icon|conditions|sunrise|sunset
    static String local(String id, Map<String, String> query) {
        if (data.getProperty("location." + id) == null) {
            return "<error/>";
        }
        String[] l = location(id);
        boolean celsius = "C".equals(query.get("ut"));
        int now = Integer.parseInt(l[10]), high = Integer.parseInt(l[11]), low = Integer.parseInt(l[12]), wind = Integer.parseInt(l[16]);
        String unit = celsius ? "C" : "F";
        StringBuilder xml = new StringBuilder("<weather>");
        LocalDate today = LocalDate.now();
        if (query.containsKey("eloc")) {
            xml.append("<loc id=\"").append(id).append("\">").append(element("dnam", l[1])).append(element("lat", l[2])).append(element("lon", l[3]))
                .append("</loc><eloc><traffic metroid=\"1\" name=\"").append(l[7]).append("\"/>").append(element("rgn4", l[8])).append(element("rgn9", l[9]))
                .append(element("st", l[4])).append(element("ctry", l[5])).append(element("zip", l[6])).append("</eloc>");
            String alert = data.getProperty("alert." + id);
            if (alert != null) {
                String[] a = alert.split("\\|");
                xml.append("<swa><a id=\"").append(a[0]).append("\">").append(element("t", a[1])).append("</a></swa>");
            }
        }
        if (query.containsKey("cc")) {
            xml.append("<cc>").append(element("lsup", "Updated " + LocalTime.now().withNano(0).withSecond(0))).append(element("tmp", temp(now, celsius)))
                .append(element("flik", temp(now - wind / 3, celsius))).append(element("t", l[19])).append(element("icon", l[18])).append("</cc>");
        }
        if (query.containsKey("dayd")) {
            xml.append("<dayd>").append(element("lsup", today.toString()));
            boolean tonight = LocalTime.now().getHour() >= 15;
            for (int d = 0; d < 2; d++) {
                xml.append("<day d=\"").append(d).append("\">");
                if (d > 0 || !tonight) {
                    xml.append("<part p=\"d\">").append(element("t", condition(l, d)[1] + ", high " + temp(high + dailyChange[d], celsius) + unit)).append("</part>");
                }
                xml.append("<part p=\"n\">").append(element("t", "Low " + temp(low + dailyChange[d], celsius) + unit)).append("</part></day>");
            }
            xml.append("</dayd>");
        }
        if (query.containsKey("dayf")) {
            xml.append("<dayf>").append(element("lsup", today.toString()));
            for (int d = 0; d < Math.min(Integer.parseInt(query.get("dayf")), dailyChange.length); d++) {
                LocalDate day = today.plusDays(d);
                xml.append("<day dt=\"").append(day.getMonth().getDisplayName(TextStyle.SHORT, Locale.US)).append(" ").append(day.getDayOfMonth())
                    .append("\" t=\"").append(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)).append("\">")
                    .append(element("hi", temp(high + dailyChange[d], celsius))).append(element("low", temp(low + dailyChange[d], celsius)));
                xml.append("<part p=\"d\">").append(element("icon", condition(l, d)[0])).append(element("t", condition(l, d)[1]))
                    .append(element("ppcp", String.valueOf(Math.min(100, Integer.parseInt(l[15]) + 10 * d))))
                    .append(element("hmid", l[13])).append("<wind>").append(element("s", String.valueOf(wind + dailyChange[d])))
                    .append(element("t", l[17])).append("</wind></part>");
                // DailyWeather reads the day part of the list of parts; the night part only makes it a list
                xml.append("<part p=\"n\"/>").append(element("sunr", l[20])).append(element("suns", l[21])).append("</day>");
            }
            xml.append("</dayf>");
        }
        if (query.containsKey("hbhf")) {
            xml.append("<hbhf>").append(element("lsup", today.toString()));
            int hour = LocalTime.now().getHour();
            for (int h = 0; h < Math.min(Integer.parseInt(query.get("hbhf")), 24); h++) {
                int change = dailyChange[h % dailyChange.length];
                xml.append("<hour c=\"").append((hour + h) % 24).append("\" dow=\"")
                    .append(today.plusDays((hour + h) / 24).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)).append("\">")
                    .append(element("t", condition(l, h % 2)[1])).append(element("icon", condition(l, h % 2)[0]))
                    .append(element("tmp", temp(now + change, celsius))).append(element("flik", temp(now + change - wind / 3, celsius)))
                    .append(element("hmid", l[13])).append(element("dewp", temp(Integer.parseInt(l[14]), celsius))).append(element("ppcp", l[15]))
                    .append("<wind>").append(element("s", String.valueOf(wind + change))).append(element("t", l[17])).append("</wind></hour>");
            }
            xml.append("</hbhf>");
        }
        if (query.containsKey("mavg")) {
            xml.append("<mavg>");
            String[] records = data.getProperty("records." + id).split("\\|");
            for (String month : data.getProperty("months").split(";")) {
                String[] m = month.split("\\|");
                int monthHigh = high + Integer.parseInt(m[1]), monthLow = low + Integer.parseInt(m[2]);
                xml.append("<mnth name=\"").append(m[0]).append("\">").append(element("hi", temp(monthHigh, celsius))).append(element("lo", temp(monthLow, celsius)))
                    .append(element("pcp", m[3])).append("<rech>").append(element("hi", temp(monthHigh + Integer.parseInt(records[0]), celsius))).append(element("year", records[1]))
                    .append("</rech><recl>").append(element("low", temp(monthLow + Integer.parseInt(records[2]), celsius))).append(element("year", records[3])).append("</recl></mnth>");
            }
            xml.append("</mavg>");
        }
        if (query.containsKey("pollen")) {
            String month = today.getMonth().getDisplayName(TextStyle.SHORT, Locale.US);
            xml.append("<pollen_fcst><date0 m=\"").append(month).append("\" d=\"").append(today.getDayOfMonth()).append("\"/><date1 m=\"")
                .append(today.plusDays(1).getMonth().getDisplayName(TextStyle.SHORT, Locale.US)).append("\" d=\"").append(today.plusDays(1).getDayOfMonth()).append("\"/>");
            for (String type : data.getProperty("pollen." + id).split(";")) {
                String[] p = type.split("\\|");
                xml.append("<type name=\"").append(p[0]).append("\">").append(level("day0", p[1])).append(level("day1", p[2])).append("</type>");
            }
            xml.append("</pollen_fcst>");
        }
        if (query.containsKey("airquality")) {
            String[] cities = data.getProperty("airquality." + id).split(";");
            xml.append("<airquality region=\"").append(cities[0].split("\\|")[0]).append("\">");
            for (int c = 0; c < cities.length; c++) {
                String[] a = cities[c].split("\\|");
                int first = c == 0 ? 1 : 0;
                xml.append("<city name=\"").append(a[first]).append("\"><today>").append(element("pollutant", a[first + 1])).append(element("conditions", a[first + 2]))
                    .append("<image r=\"00\" g=\"cc\" b=\"00\"/></today><tomorrow>").append(element("pollutant", a[first + 3]))
                    .append(element("conditions", a[first + 4])).append("</tomorrow></city>");
            }
            xml.append("</airquality>");
        }
        if (query.containsKey("fds")) {
            xml.append("<fds>");
            String airports = data.getProperty("airports." + id);
            String[] names = {"name", "address", "ddelay", "adelay", "wifi", "noterminals", "transferbtterminals", "ground", "phone", "fax", "id"};
            for (String airport : airports == null ? new String[0] : airports.split(";")) {
                String[] a = airport.split("\\|");
                xml.append("<fd>");
                for (int i = 0; i < names.length; i++) {
                    xml.append(element(names[i], a[i]));
                }
                xml.append("</fd>");
            }
            xml.append("</fds>");
        }
        return xml.append("</weather>").toString();
    }

    static String[] location(String id) {
        return data.getProperty("location." + id).split("\\|");
    }

    // the icon and text of a day: the location's own today, then the outlook in turn
    static String[] condition(String[] l, int day) {
        return day == 0 ? new String[] {l[18], l[19]} : outlook[day % outlook.length];
    }

    static String[] find(String key, String name) {
        for (String entry : data.getProperty(key).split(";")) {
            if (entry.split("\\|")[0].equals(name)) {
                return entry.split("\\|");
            }
        }
        return null;
    }

    static String level(String day, String description) {
        String colour = description.equals("Low") ? "r=\"00\" g=\"cc\" b=\"00\"" : description.equals("Moderate") ? "r=\"ff\" g=\"cc\" b=\"00\"" : "r=\"ff\" g=\"00\" b=\"00\"";
        return "<" + day + ">" + element("desc", description) + "<image " + colour + "/></" + day + ">";
    }

    static String temp(int fahrenheit, boolean celsius) {
        return String.valueOf(celsius ? Math.round((fahrenheit - 32) * 5 / 9.0f) : fahrenheit);
    }

    static String element(String name, String text) {
        return "<" + name + ">" + text + "</" + name + ">";
    }

    // a plain map: a flat sea with a band of land (a renderer is not rebuilt)
    static byte[] map() throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, x < 80 ? 0x6b8e23 : 0x4682b4);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
