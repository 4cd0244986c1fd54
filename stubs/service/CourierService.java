/*
 * Stand-in for the courier's SOAP web service (/SACSWebService/WebService.asmx), which can't be
 * had here. It answers FetchTrackingData, RetrieveCenterList and RetrieveNetworkDetail as a .NET
 * service does, computing each answer from the request and courier-data.txt beside it.
 * Start it from the project's root: java stubs/service/CourierService.java
 */
package courier;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class CourierService {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SERVICE_NS = "http://soap-service.example/";
    public static final String DATA = "stubs/service/courier-data.txt";

    // Centers: KIND|name|parent|franchisee|address 1..3|pincode|city|state|contact|phone|extra phone
    static final int KIND = 0, NAME = 1, PARENT = 2, FRANCHISEE = 3, PINCODE = 7, CITY = 8,
            CONTACT = 10, PHONE = 11, EXTRA_PHONE = 12;
    final List<String[]> centers = new ArrayList<>();
    final List<String[]> consignments = new ArrayList<>();
    final List<String[]> events = new ArrayList<>();

    CourierService(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("[|]", -1);
            if (fields[KIND].equals("AWB")) {
                consignments.add(fields);
            } else if (fields[KIND].equals("EVENT")) {
                events.add(fields);
            } else {
                centers.add(fields);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start(DATA, 80);
        System.out.println("Courier service stand-in listening on 127.0.0.1:80");
    }

    public static HttpServer start(String dataFile, int port) throws IOException {
        CourierService service = new CourierService(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/SACSWebService/WebService.asmx", exchange -> {
            int status = 200;
            String reply;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                        .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
                Element operation = firstChild(body);
                Element parameter = firstChild(operation);
                String op = operation.getLocalName();
                reply = "<" + op + "Response xmlns=\"" + SERVICE_NS + "\"><" + op + "Result>"
                        + service.answer(op, parameter == null ? "" : parameter.getTextContent())
                        + "</" + op + "Result></" + op + "Response>";
            } catch (Exception e) {
                status = 500;
                reply = "<soap:Fault><faultcode>soap:Client</faultcode>"
                        + element("faultstring", String.valueOf(e.getMessage())) + "</soap:Fault>";
            }
            byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                    + SOAP_NS + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    String answer(String operation, String parameter) {
        switch (operation) {
            case "FetchTrackingData":
                return fetchTrackingData(parameter);
            case "RetrieveCenterList":
                return retrieveCenterList(parameter);
            case "RetrieveNetworkDetail":
                return retrieveNetworkDetail(parameter);
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    /** Booking fields, status, history and the center where the consignment was last handled. */
    String fetchTrackingData(String awbNo) {
        String[] consignment = find(consignments, awbNo);
        List<String[]> history = events.stream().filter(e -> e[1].equals(awbNo)).collect(Collectors.toList());
        String booking = "", status = "";
        String[] last = new String[EXTRA_PHONE + 1], manager = last;
        Arrays.fill(last, "");
        if (consignment != null) {
            booking = String.join("|", Arrays.copyOfRange(consignment, 1, 13));
        }
        if (consignment != null && !history.isEmpty()) {
            String[] lastEvent = history.get(history.size() - 1);
            status = lastEvent[4];
            last = find(centers, lastEvent[3]);
            manager = regionOf(last);
        }
        return element("IsRecordFound", String.valueOf(consignment != null))
                + element("DocBookingData", booking)
                + element("DocStatus", status)
                + element("docTrackingData", history.stream()
                        .map(e -> String.join("|", e[2], e[3], e[4], e[5])).collect(Collectors.joining("~")))
                + element("LastCenter", last[NAME])
                + element("CenterPhone", last[PHONE])
                + element("Contact", last[CONTACT])
                + element("ContactNo", last[EXTRA_PHONE])
                + element("Manager", manager[CONTACT])
                + element("ManagerNo", manager[EXTRA_PHONE]);
    }

    /** One "name|location parts|phone" per center whose name, city or pincode holds the text. */
    String retrieveCenterList(String text) {
        String wanted = text.toLowerCase(Locale.ROOT);
        StringBuilder list = new StringBuilder();
        for (String[] center : centers) {
            if ((center[NAME] + "\n" + center[CITY] + "\n" + center[PINCODE]).toLowerCase(Locale.ROOT).contains(wanted)) {
                List<String> entry = new ArrayList<>();
                entry.add(center[NAME]);
                for (String part : Arrays.copyOfRange(center, FRANCHISEE + 1, CITY + 1)) {
                    if (!part.isEmpty()) {
                        entry.add(part);
                    }
                }
                entry.add(center[PHONE]);
                list.append(element("string", String.join("|", entry)));
            }
        }
        return list.toString();
    }

    /** Type 1 region office, 2 center, 3 satellite point; 0 for a name the data lacks. */
    String retrieveNetworkDetail(String name) {
        String[] center = find(centers, name);
        String type = "0", ro = "", parent = "", satellite = "", list = "";
        if (center != null && center[KIND].equals("RO")) {
            type = "1";
            ro = record(center);
        } else if (center != null && center[KIND].equals("CENTER")) {
            type = "2";
            parent = record(center);
            list = satellitePoints(name);
            ro = record(regionOf(center));
        } else if (center != null && center[KIND].equals("SP")) {
            type = "3";
            satellite = record(center);
            parent = record(find(centers, center[PARENT]));
            list = satellitePoints(center[PARENT]);
            ro = record(regionOf(center));
        }
        return element("inttype", type) + element("strRO", ro) + element("strParent", parent)
                + element("strSatellite", satellite) + element("strList", list);
    }

    String satellitePoints(String centerName) {
        return centers.stream().filter(c -> c[KIND].equals("SP") && c[PARENT].equals(centerName))
                .map(c -> c[NAME]).collect(Collectors.joining("|"));
    }

    String[] regionOf(String[] center) {
        while (!center[KIND].equals("RO")) {
            center = find(centers, center[PARENT]);
        }
        return center;
    }

    /** The eleven fields of a center's record: name, franchisee, address 1..3, ..., extra phone. */
    static String record(String[] center) {
        return center[NAME] + "|" + String.join("|", Arrays.copyOfRange(center, FRANCHISEE, EXTRA_PHONE + 1));
    }

    static String[] find(List<String[]> rows, String name) {
        return rows.stream().filter(r -> r[1].equals(name)).findFirst().orElse(null);
    }

    static Element firstChild(Element parent) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + ">";
    }
}
