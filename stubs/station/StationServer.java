/*
 * Stand-in for the fire station's web server, which can't be had here. It serves the five XML
 * endpoints the app reads (einsaetze.php, einsatzDetails.php, news.php, units.php,
 * vehicleDetails.php) and the picture files, built on every request from the data files in its
 * data folder (stubs/data): one TSV file per kind of record, one record per line. Picture URLs
 * point back at this server. JDK only; listens on 127.0.0.1.
 *
 *   java stubs/station/StationServer.java [port] [dataFolder]     (port 0 or none: a free one)
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StationServer {

    private static final String SCHEMA = "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";

    private final HttpServer server;
    private final Path data;

    public StationServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        StationServer s = new StationServer(port, data);
        System.out.println("Station server stand-in: " + s.rootPath());
    }

    /** The URL the app's rootPath setting takes to reach this server. */
    public String rootPath() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Integer> query = query(ex.getRequestURI().getRawQuery());
        try {
            byte[] body;
            String type = "text/xml; charset=UTF-8";
            if (path.contains("/pictures/")) {
                body = Files.readAllBytes(data.resolve("pictures").resolve(name));
                type = "image/png";
            } else if (name.equals("einsaetze.php")) {
                body = einsaetze(query);
            } else if (name.equals("einsatzDetails.php")) {
                body = einsatzDetails(query.get("id"));
            } else if (name.equals("news.php")) {
                body = news(query);
            } else if (name.equals("units.php")) {
                body = units();
            } else if (name.equals("vehicleDetails.php")) {
                body = vehicleDetails(query.get("id"));
            } else {
                body = null;
            }
            if (body == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, type, body);
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 404, "text/plain", ("not found: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, Integer> query(String raw) {
        Map<String, Integer> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    q.put(kv[0], Integer.parseInt(kv[1].trim()));
                }
            }
        }
        return q;
    }

    /** Reads one TSV file: the first line names the columns, each further line is a record. */
    private List<Map<String, String>> table(String file) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private Map<String, String> byId(String file, Integer id) throws IOException {
        for (Map<String, String> row : table(file)) {
            if (id != null && row.get("id").equals(id.toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The records a list request asks for, highest id first: idStart and idEnd bound the ids
     * (both given: every id between them; idStart alone: from it upward; idEnd alone: up to it),
     * with no bound the newest ten.
     */
    private List<Map<String, String>> select(String file, Map<String, Integer> q) throws IOException {
        List<Map<String, String>> rows = table(file);
        rows.sort((a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
        Integer start = q.get("idStart"), end = q.get("idEnd");
        if (start == null && end == null) {
            return rows.subList(0, Math.min(10, rows.size()));
        }
        int low = start == null ? Integer.MIN_VALUE : end == null ? start : Math.min(start, end);
        int high = end == null ? Integer.MAX_VALUE : start == null ? end : Math.max(start, end);
        List<Map<String, String>> selected = new ArrayList<>();
        for (Map<String, String> row : rows) {
            int id = Integer.parseInt(row.get("id"));
            if (id >= low && id <= high) {
                selected.add(row);
            }
        }
        return selected;
    }

    private byte[] einsaetze(Map<String, Integer> q) throws IOException {
        StringBuilder x = head("Einsaetze", "de.brirotra.fflapp.einsaetze", "de.brirotra.fflapp.general", true);
        for (Map<String, String> m : select("missions.tsv", q)) {
            x.append("<Einsatz>");
            element(x, "general:einsatzid", m.get("id"));
            element(x, "general:date", m.get("date"));
            element(x, "general:length", m.get("length"));
            element(x, "general:title", m.get("title"));
            element(x, "general:location", m.get("location"));
            element(x, "general:categorie", m.get("categorie"));
            x.append("</Einsatz>");
        }
        return end(x, "Einsaetze");
    }

    private byte[] einsatzDetails(Integer id) throws IOException {
        Map<String, String> d = byId("missiondetails.tsv", id);
        if (d == null) {
            return null;
        }
        StringBuilder x = head("Einsatz", "de.brirotra.fflapp.einsatzdetails", "de.brirotra.fflapp.general", false);
        element(x, "general:einsatzid", d.get("id"));
        element(x, "general:EinsatzDescription", d.get("description"));
        element(x, "general:AmountPA", d.get("pa"));
        element(x, "general:AmountPeople", d.get("people"));
        pictures(x, d.get("pictures"));
        vehicles(x, d.get("vehicles"));
        return end(x, "Einsatz");
    }

    private byte[] news(Map<String, Integer> q) throws IOException {
        StringBuilder x = head("NewsList", "de.brirotra.fflapp.news", "de.brirotra.fflapp.general", true);
        for (Map<String, String> n : select("news.tsv", q)) {
            x.append("<News>");
            element(x, "general:newsid", n.get("id"));
            element(x, "general:date", n.get("date"));
            element(x, "general:title", n.get("title"));
            element(x, "general:content", n.get("content"));
            element(x, "general:categorie", n.get("categorie"));
            pictures(x, n.get("pictures"));
            x.append("</News>");
        }
        return end(x, "NewsList");
    }

    private byte[] units() throws IOException {
        StringBuilder x = head("Units", "de.example.fflapp.units", "de.example.fflapp.general", false);
        for (Map<String, String> u : table("units.tsv")) {
            x.append("<general:Unit>");
            element(x, "general:unitID", u.get("id"));
            element(x, "general:unitDescription", u.get("description"));
            vehicles(x, u.get("vehicles"));
            x.append("</general:Unit>");
        }
        return end(x, "Units");
    }

    private byte[] vehicleDetails(Integer id) throws IOException {
        Map<String, String> v = byId("vehicles.tsv", id);
        if (v == null) {
            return null;
        }
        StringBuilder x = head("Vehicle", "de.example.fflapp.vehicledetails", "de.example.fflapp.general", false);
        element(x, "general:vehicleid", v.get("id"));
        element(x, "general:vehicleName", v.get("name"));
        element(x, "general:vehicleDescription", v.get("description"));
        String[][] optional = {{"radioCallSign", "vehicleRadioCallSign"}, {"chassis", "vehicleChassis"},
                {"build", "vehicleBuild"}, {"power", "vehiclePower"}, {"capacity", "vehicleCylinderCapacity"},
                {"crew", "vehicleCrew"}, {"mobilization", "vehicleMobilization"}, {"purpose", "vehiclePurpose"},
                {"licenseNumber", "vehicleLicenseNumber"}};
        for (String[] field : optional) {
            if (!v.get(field[0]).isEmpty()) {
                element(x, "general:" + field[1], v.get(field[0]));
            }
        }
        x.append("<general:vehicleDetails>");
        for (Map<String, String> e : table("extendeddetails.tsv")) {
            if (e.get("vehicle").equals(v.get("id"))) {
                x.append("<general:vehicleDetail>");
                element(x, "general:vehicleDetailsCaption", e.get("caption"));
                element(x, "general:vehicleDetailsContent", e.get("content"));
                x.append("</general:vehicleDetail>");
            }
        }
        x.append("</general:vehicleDetails>");
        return end(x, "Vehicle");
    }

    private void vehicles(StringBuilder x, String ids) throws IOException {
        x.append("<general:vehicles>");
        for (String id : ids(ids)) {
            Map<String, String> v = byId("vehicles.tsv", Integer.valueOf(id));
            x.append("<general:vehicle>");
            element(x, "general:vehicleid", v.get("id"));
            element(x, "general:vehicleName", v.get("name"));
            picture(x, v.get("picture"));
            x.append("</general:vehicle>");
        }
        x.append("</general:vehicles>");
    }

    private void pictures(StringBuilder x, String ids) throws IOException {
        x.append("<picture:Pictures>");
        for (String id : ids(ids)) {
            picture(x, id);
        }
        x.append("</picture:Pictures>");
    }

    private void picture(StringBuilder x, String id) throws IOException {
        Map<String, String> p = byId("pictures.tsv", Integer.valueOf(id));
        String base = rootPath() + "pictures/";
        x.append("<picture:Picture>");
        element(x, "picture:PicturePreviewURL", base + p.get("preview"));
        element(x, "picture:PictureUrl", base + p.get("picture"));
        element(x, "picture:PictureFormat", p.get("format"));
        element(x, "picture:PictureDescription", p.get("description"));
        element(x, "picture:BufferPicture", p.get("bufferPicture"));
        element(x, "picture:BufferPreview", p.get("bufferPreview"));
        x.append("</picture:Picture>");
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.isBlank()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static StringBuilder head(String root, String namespace, String general, boolean schema) {
        String pictureNamespace = general.replace(".general", ".picture");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<");
        x.append(root).append(" xmlns=\"").append(namespace).append("\" xmlns:general=\"").append(general)
                .append("\" xmlns:picture=\"").append(pictureNamespace).append('"');
        if (schema) {
            x.append(' ').append(SCHEMA).append(" xs:schemaLocation=\"").append(namespace).append(' ')
                    .append(root.toLowerCase()).append(".xsd\"");
        }
        return x.append('>');
    }

    private static byte[] end(StringBuilder x, String root) {
        return x.append("</").append(root).append(">\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void element(StringBuilder x, String name, String text) {
        x.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
