/*
 * SalonBackend: stand-in for the salon booking backend, which cannot be had.
 *
 * It stands in for the JSON API (http://api.booking.example/salon/json54.php, json56, json57,
 * json.php), the image hosts (images.example, salon-images.example, media.example,
 * salon-host.example, salon-api.example: /salon/salonimages|technicians|customers/<file>) and the
 * picture upload (http://www.salon-api.example/salon/upload_pic.php). The app's URLs stay as
 * they are: the app's JVM sends them here through its HTTP proxy setting, and this server tells
 * them apart by host and path. State (customers, one-time codes, salons, technicians, services,
 * opening hours, appointments and their slots, favourites, reviews, notifications, credits,
 * feedback) is kept in memory, seeded from seed.txt beside this file. No SMS is sent: the
 * one-time code is printed as "[SMS] code for <phone>: <code>" and tests read it with lastCode.
 * The contract it implements is the project's backend-contract.md (read from the client code).
 *
 * Run alone (from the repository root):
 *     java stubs/backend/SalonBackend.java 8099
 * and give the app's JVM  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099
 * In tests (stubs/backend is a test source root; package backend):
 *     SalonBackend backend = SalonBackend.start(0);  ...  backend.port();  backend.stop();
 * System properties: salon.backend.home (folder with seed.txt and placeholder.png; default
 * stubs/backend, then the working folder), salon.backend.uploads (where uploads go; default a
 * new folder under java.io.tmpdir), salon.backend.quiet=true (no request log).
 * Direct requests (Host 127.0.0.1/localhost) reach every endpoint, plus an admin hook:
 *     GET /admin/app_status?app_id=<id>&status=<accepted|rejected|serving|finished|...>
 */

package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SalonBackend {

    /** The app version the server considers current; the app sends its versionName ("1.0"). */
    public static final String DEFAULT_APP_VERSION = "1.0";

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("d MMM yyyy 'at' HH:mm", Locale.UK);
    static final String NOT_REVIEWED = "0000-00-00 00:00:00";
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    static final Set<String> API_HOSTS = Set.of("api.booking.example", "www.api.booking.example");
    static final Set<String> UPLOAD_HOSTS = Set.of("www.salon-api.example", "salon-api.example",
            "www.api.booking.example", "api.booking.example");
    static final Set<String> IMAGE_HOSTS = Set.of("images.example", "salon-images.example", "media.example",
            "salon-host.example", "salon-api.example", "www.salon-api.example", "api.booking.example");
    static final Set<String> LOCAL_HOSTS = Set.of("127.0.0.1", "localhost");
    static final Set<String> STATUSES = Set.of("pending", "accepted", "serving", "finished", "rejected", "cancelled");
    /** Appointments in these states hold their slots. */
    static final Set<String> HOLDING = Set.of("pending", "accepted", "serving", "finished");
    static final int SALON_PAGE_SIZE = 10, REVIEW_PAGE_SIZE = 10;

    // ---- state (every map is a record with string fields; guarded by this) ----
    final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
    final Map<String, Map<String, String>> salons = new LinkedHashMap<>();
    final Map<String, Map<String, String>> techs = new LinkedHashMap<>();
    final Map<String, Map<String, String>> services = new LinkedHashMap<>();
    final List<Map<String, String>> offers = new ArrayList<>();
    final List<Map<String, String>> reviews = new ArrayList<>();
    final Map<String, Map<String, String>> appointments = new LinkedHashMap<>();
    final List<Map<String, String>> notifications = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, Set<String>> favourites = new HashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>(), lastCodes = new HashMap<>();
    final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    final List<String> calls = new ArrayList<>();
    int nextCustomer = 1, nextAppointment = 1, nextNotification = 1;
    String currentAppVersion = DEFAULT_APP_VERSION;
    String updateNotice = "";
    Clock clock = Clock.systemDefaultZone();

    final SecureRandom random = new SecureRandom();
    final boolean quiet = Boolean.getBoolean("salon.backend.quiet");
    final byte[] placeholder;
    final Path uploads, home;
    HttpServer server;
    ExecutorService executor;

    // ================================================================= life cycle and test API

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        SalonBackend b = start(port);
        System.out.println("SalonBackend (salon booking backend stand-in) listening on 127.0.0.1:" + b.port()
                + "; uploads in " + b.uploads + ". Start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port());
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded from seed.txt. */
    public static SalonBackend start(int port) {
        try {
            SalonBackend b = new SalonBackend(home());
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            b.server.createContext("/", b::handle);
            b.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "salon-backend");
                t.setDaemon(true);
                return t;
            });
            b.server.setExecutor(b.executor);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("SalonBackend could not start on port " + port, e);
        }
    }

    static SalonBackend running;

    /** The one server of this JVM on that port, started at the first call (for tests). */
    public static synchronized SalonBackend startOnce(int port) {
        if (running == null) running = start(port);
        return running;
    }

    SalonBackend(Path home) throws IOException {
        this.home = home;
        placeholder = Files.readAllBytes(home.resolve("placeholder.png"));
        loadSeed(home.resolve("seed.txt"));
        String up = System.getProperty("salon.backend.uploads");
        uploads = up != null ? Paths.get(up) : Files.createTempDirectory("salon-backend-");
        Files.createDirectories(uploads.resolve("customers"));
    }

    static Path home() {
        String p = System.getProperty("salon.backend.home");
        if (p != null) return Paths.get(p);
        for (String c : new String[]{"stubs/backend", "."}) {
            if (Files.isRegularFile(Paths.get(c, "seed.txt"))) return Paths.get(c);
        }
        throw new IllegalStateException("stubs/backend/seed.txt not found: run from the repository root"
                + " or set -Dsalon.backend.home=<folder of SalonBackend.java>");
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time code made for this phone (null if none); it stays readable after use. */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone(phone)); }

    /** Forgets everything (customers, codes, appointments, reviews, ...) and reloads the seed; the version and clock return to their defaults. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(customers, salons, techs, services, appointments, favourites, pendingCodes, lastCodes, lastRequests)) m.clear();
        for (List<?> l : List.of(offers, reviews, notifications, feedback, calls)) l.clear();
        nextCustomer = nextAppointment = nextNotification = 1;
        currentAppVersion = DEFAULT_APP_VERSION;
        updateNotice = "";
        clock = Clock.systemDefaultZone();
        try {
            loadSeed(home.resolve("seed.txt"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void setCurrentAppVersion(String version) { currentAppVersion = version; }

    public synchronized String currentAppVersion() { return currentAppVersion; }

    /** An optional update notice that lst_salons sends as update_msg while no update is forced ("" = none). */
    public synchronized void setUpdateNotice(String notice) { updateNotice = notice; }

    /** Replaces the server's clock ("now" for slots, queue, created/review times, server_datetime). */
    public synchronized void setClock(Clock c) { clock = c; }

    /** Admin hook: the salon accepts, rejects, serves or finishes an appointment; notifies the customer. */
    public synchronized boolean setAppointmentStatus(String appId, String status) {
        Map<String, String> a = appointments.get(appId);
        if (a == null || !STATUSES.contains(status)) return false;
        a.put("app_status", status);
        Map<String, String> s = salons.get(a.get("sal_id"));
        String when = show(a.get("app_start_time"));
        String msg;
        switch (status) {
            case "accepted": msg = s.get("name") + " accepted your appointment on " + when + "."; break;
            case "rejected": msg = s.get("name") + " could not accept your appointment on " + when + "."; break;
            case "serving": msg = "It's your turn at " + s.get("name") + "."; break;
            case "finished": msg = "Thanks for visiting " + s.get("name") + ". You can now rate your visit."; break;
            case "cancelled": msg = "Your appointment at " + s.get("name") + " on " + when + " has been cancelled."; break;
            default: msg = "Your appointment at " + s.get("name") + " on " + when + " is " + status + ".";
        }
        notify(a, msg);
        return true;
    }

    /** Every appointment of the customer (cancelled ones too), as the lst_cust_appointments items plus app_user_info. */
    public synchronized List<Map<String, String>> appointments(String custId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : appointments.values()) {
            if (a.get("cust_id").equals(custId)) out.add(appointmentItem(a));
        }
        return out;
    }

    public synchronized Map<String, String> appointment(String appId) {
        Map<String, String> a = appointments.get(appId);
        return a == null ? null : appointmentItem(a);
    }

    /** Customer record: cust_id, cust_name, cust_zip, cust_phone, cust_pic, cust_email, cust_datetime, cust_device_id, cust_device_type, cust_credits. */
    public synchronized Map<String, String> customer(String custId) { return copy(customers.get(custId)); }

    public synchronized Map<String, String> customerByPhone(String phone) { return copy(byPhone(phone(phone))); }

    /** The salon as get_salon_details sends it, without techs and offers (null if unknown). */
    public synchronized Map<String, String> salon(String salId) {
        Map<String, String> s = salons.get(salId);
        if (s == null) return null;
        Map<String, String> out = new LinkedHashMap<>();
        salonDetails(s).forEach((k, v) -> { if (v instanceof String) out.put(k, (String) v); });
        return out;
    }

    public synchronized String salonRating(String salId) { return rating(salId); }

    public synchronized int salonReviewCount(String salId) { return reviewsOf(salId).size(); }

    /** All notifications of the customer; "delivered" says whether get_notifications has returned it. */
    public synchronized List<Map<String, String>> notifications(String custId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : notifications) if (n.get("cust_id").equals(custId)) out.add(copy(n));
        return out;
    }

    /** Feedback rows: cust_id, sac_comments, app_version, device_datetime, received. */
    public synchronized List<Map<String, String>> feedback() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : feedback) out.add(copy(f));
        return out;
    }

    public synchronized Set<String> favourites(String custId) {
        return new LinkedHashSet<>(favourites.getOrDefault(custId, Collections.emptySet()));
    }

    public synchronized String credits(String custId) {
        Map<String, String> c = customers.get(custId);
        return c == null ? null : c.get("cust_credits");
    }

    public synchronized void setCredits(String custId, String credits) { customers.get(custId).put("cust_credits", credits); }

    /** The decoded request values of the last call of a service (null if never called). */
    public synchronized Map<String, String> lastRequest(String service) { return copy(lastRequests.get(service)); }

    /** The service names received so far, in order. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }

    /** Folder holding uploads: customers/<file>. */
    public Path uploadsDir() { return uploads; }

    // ================================================================= HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
            String path = uri.getPath() == null ? "" : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean local = LOCAL_HOSTS.contains(host);
            if ((local || API_HOSTS.contains(host)) && path.matches("/salon/json(54|56|57)?\\.php")) {
                send(ex, 200, "application/json; charset=utf-8", api(uri.getRawQuery(), path).getBytes(StandardCharsets.UTF_8));
            } else if ((local || UPLOAD_HOSTS.contains(host)) && path.equals("/salon/upload_pic.php")) {
                upload(ex, body);
            } else if ((local || IMAGE_HOSTS.contains(host)) && path.matches("/salon/(salonimages|technicians|customers)/[^/]+")) {
                image(ex, path);
            } else if (local && path.equals("/admin/app_status")) {
                Map<String, String> q = query(uri.getRawQuery());
                boolean ok = setAppointmentStatus(q.getOrDefault("app_id", ""), q.getOrDefault("status", ""));
                send(ex, ok ? 200 : 400, "application/json", ("{\"status\":\"" + (ok ? 1 : 0) + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                log("404 " + ex.getRequestMethod() + " " + host + path);
                send(ex, 404, "text/plain", ("No such endpoint: " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /**
     * The app's getData sends GET getBaseURL() + URLEncoder.encode(json.toString(), "UTF-8"), so the
     * query is json=<percent-encoded JSON object>. Each value in it is Base64 (android DEFAULT: line
     * feeds every 76 characters and at the end) with '=' written as "%3D"; "" stays "".
     */
    String api(String rawQuery, String path) {
        String text = query(rawQuery).get("json");
        Map<String, Object> reply;
        Map<String, String> req = new LinkedHashMap<>();
        if (text == null) {
            reply = fail("Missing json parameter");
        } else {
            reply = null;
            Object parsed;
            try {
                parsed = Json.parse(text);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (!(parsed instanceof Map)) {
                reply = fail("The json parameter is not a JSON object");
            } else {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                    String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
                    try {
                        String clean = v.replace("%3D", "=").replace("\n", "").replace("\r", "");
                        req.put(String.valueOf(e.getKey()), new String(Base64.getDecoder().decode(clean), StandardCharsets.UTF_8));
                    } catch (IllegalArgumentException bad) {
                        reply = fail("The value of " + e.getKey() + " is not Base64");
                        break;
                    }
                }
            }
        }
        String service = req.getOrDefault("service", "");
        synchronized (this) {
            if (reply == null) {
                calls.add(service);
                lastRequests.put(service, req);
                reply = service(service, req);
            }
        }
        log(path.substring(path.lastIndexOf('/') + 1) + " " + service + " -> status " + reply.get("status"));
        return Json.write(reply);
    }

    void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!"POST".equals(ex.getRequestMethod()) || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find()) {
            send(ex, 400, "text/plain", "Expected a multipart/form-data POST".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Parsed by hand: the app's boundary is "*****" and its part header is
        // Content-Disposition: form-data; name="uploadedfile";filename="<epochMillis>.png"
        String delim = "--" + bm.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int start = s.indexOf(delim), headEnd = start < 0 ? -1 : s.indexOf("\r\n\r\n", start);
        int end = headEnd < 0 ? -1 : s.indexOf("\r\n" + delim, headEnd + 4);
        Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headEnd < 0 ? "" : s.substring(start, headEnd));
        String name = fm.find() ? Paths.get(fm.group(1).replace('\\', '/')).getFileName().toString() : "";
        if (end < 0 || !name.matches("[A-Za-z0-9][A-Za-z0-9._-]*")) {
            send(ex, 400, "text/plain", "No uploadedfile part with a file name".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Files.write(uploads.resolve("customers").resolve(name), Arrays.copyOfRange(body, headEnd + 4, end));
        log("upload customers/" + name + " (" + (end - headEnd - 4) + " bytes)");
        send(ex, 200, "application/json", ("{\"status\":\"1\",\"file\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    void image(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        String dir = seg[2], name = URLDecoder.decode(seg[3], StandardCharsets.UTF_8);
        Path file = uploads.resolve(dir).resolve(name).normalize();
        if (!name.contains("..") && file.startsWith(uploads) && Files.isRegularFile(file)) {
            String lower = name.toLowerCase(Locale.ROOT);
            send(ex, 200, lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "image/png", Files.readAllBytes(file));
        } else {
            send(ex, 200, "image/png", placeholder);
        }
    }

    void log(String line) { if (!quiet) System.out.println("[backend] " + line); }

    // ================================================================= services

    Map<String, Object> service(String service, Map<String, String> r) {
        switch (service) {
            case "send_sms": return sendSms(r);
            case "validate_auth_code": return validateAuthCode(r);
            case "register": return register(r);
            case "update_customer": return updateCustomer(r);
            case "lst_salons": return listSalons(r);
            case "get_salon_details": return salonDetailsService(r);
            case "sal_servs_techs": return servicesAndTechs(r);
            case "get_tech_slots": return techSlots(r);
            case "make_appointment": return book(r, null);
            case "update_appointment": {
                Map<String, String> old = appointments.get(v(r, "app_id"));
                return old == null ? fail("Appointment not found", "app_id", "") : book(r, old);
            }
            case "cancel_app": return cancel(r);
            case "lst_cust_appointments": return listAppointments(r);
            case "get_appointment": return getAppointment(r);
            case "favorite": return favorite(r);
            case "review_appointment": return review(r);
            case "get_reviews": return getReviews(r);
            case "get_notifications": return getNotifications(r);
            case "get_cust_credits": return credits(r);
            case "get_share_url": return shareUrl(r);
            case "sal_app_comments": return comments(r);
            default: return fail("Unknown service" + (service.isEmpty() ? "" : ": " + service));
        }
    }

    // ---- customer, login and one-time codes

    Map<String, Object> sendSms(Map<String, String> r) {
        String phone = phone(v(r, "phone_number"));
        if (!phone.matches("07\\d{9}")) return fail("Please enter a valid UK mobile number starting with 07");
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[SMS] code for " + phone + ": " + code);
        return ok("message", "A verification code has been sent to " + phone);
    }

    Map<String, Object> validateAuthCode(Map<String, String> r) {
        String phone = phone(v(r, "phone_number"));
        String expected = pendingCodes.get(phone);
        if (expected == null) return fail("No code was sent to this number. Please request a new code.");
        if (!expected.equals(v(r, "auth_code").trim())) return fail("Invalid code");
        pendingCodes.remove(phone);
        Map<String, String> c = byPhone(phone);
        if (c == null) return ok("message", "Your number is verified");
        c.put("cust_device_id", v(r, "cust_device_id"));
        c.put("cust_device_type", v(r, "cust_device_type"));
        Map<String, Object> cust = pick(c, "cust_id", "cust_id", "cust_name", "cust_name", "cust_zip", "cust_zip", "cust_phone", "cust_phone",
                "cust_pic", "cust_pic", "cust_email", "cust_email", "cust_datetime", "cust_datetime");
        return ok("message", "Welcome back " + c.get("cust_name"), "customer", cust);
    }

    /** Upsert: a known cust_id, else a known cust_phone, else a new customer. */
    Map<String, Object> register(Map<String, String> r) {
        Map<String, String> c = customers.get(v(r, "cust_id"));
        String phone = phone(v(r, "cust_phone"));
        if (c == null && !phone.isEmpty()) c = byPhone(phone);
        if (c == null) {
            if (phone.isEmpty()) return fail("Please enter your phone number");
            if (v(r, "cust_name").trim().isEmpty()) return fail("Please enter your name");
            c = addCustomer(String.valueOf(nextCustomer), "", "", phone, "", now().format(DT), "0");
        }
        Map<String, String> other = phone.isEmpty() ? null : byPhone(phone);
        if (other != null && other != c) return fail("This phone number belongs to another customer");
        if (!phone.isEmpty()) c.put("cust_phone", phone);
        if (!v(r, "cust_name").trim().isEmpty()) c.put("cust_name", v(r, "cust_name").trim());
        for (String k : new String[]{"cust_zip", "cust_email", "cust_device_id", "cust_device_type"}) {
            if (!v(r, k).trim().isEmpty()) c.put(k, v(r, k).trim()); // an empty value keeps the stored one
        }
        List<Object> items = new ArrayList<>();
        Set<String> favs = favourites.getOrDefault(c.get("cust_id"), Collections.emptySet());
        for (Map<String, String> s : salons.values()) {
            if (inArea(s, c.get("cust_zip"))) items.add(salonItem(s, favs, true));
        }
        return ok("msg", "Your profile has been saved", "cust_id", c.get("cust_id"), "salons", items);
    }

    Map<String, Object> updateCustomer(Map<String, String> r) {
        Map<String, String> c = customers.get(v(r, "cust_id"));
        if (c == null) return fail("Unknown customer");
        for (String k : new String[]{"cust_pic", "cust_name", "cust_email", "cust_zip"}) {
            if (!v(r, k).trim().isEmpty()) c.put(k, v(r, k).trim());
        }
        return ok("msg", "Profile updated");
    }

    // ---- salons

    Map<String, Object> listSalons(Map<String, String> r) {
        Map<String, String> c = customers.get(v(r, "cust_id"));
        String zip = !v(r, "cust_zip").isEmpty() ? v(r, "cust_zip") : c == null ? "" : c.get("cust_zip");
        Set<String> favs = new LinkedHashSet<>(favourites.getOrDefault(v(r, "cust_id"), Collections.emptySet()));
        for (String id : v(r, "favsal").split(",")) if (!id.trim().isEmpty()) favs.add(id.trim());
        String keywords = v(r, "keywords").trim().toLowerCase(Locale.ROOT);
        List<Object> items = new ArrayList<>();
        if (!keywords.isEmpty()) {
            for (Map<String, String> s : salons.values()) {
                String text = (s.get("name") + " " + s.get("address") + " " + s.get("zip") + " " + s.get("search_words")).toLowerCase(Locale.ROOT);
                if (text.contains(keywords) || text.replace(" ", "").contains(keywords.replace(" ", ""))) {
                    items.add(salonItem(s, favs, inArea(s, zip)));
                }
            }
        } else {
            List<Map<String, String>> area = new ArrayList<>();
            for (Map<String, String> s : salons.values()) if (inArea(s, zip)) area.add(s);
            int page = Math.max(1, toInt(v(r, "page_no"), 1));
            for (int i = (page - 1) * SALON_PAGE_SIZE; i < Math.min(area.size(), page * SALON_PAGE_SIZE); i++) {
                items.add(salonItem(area.get(i), favs, true));
            }
        }
        String sent = v(r, "app_version").trim();
        boolean force = !sent.isEmpty() && compareVersions(sent, currentAppVersion) < 0;
        String msg = force ? "<b>A new version of the app (" + currentAppVersion + ") is available.</b><br/>Please update the app to keep booking." : updateNotice;
        return ok("server_datetime", now().format(DT), "force_update", force ? "1" : "0", "update_msg", msg, "salons", items);
    }

    Map<String, Object> salonItem(Map<String, String> s, Set<String> favs, boolean matched) {
        Map<String, Object> m = pick(s, "sal_id", "id", "sal_name", "name", "sal_address", "address", "sal_zip", "zip",
                "sal_pic", "pic", "sal_status", "status", "sal_specialty", "specialty", "sal_phone", "phone", "sal_search_words", "search_words");
        m.put("sal_rating", rating(s.get("id")));
        m.put("sal_active_promotions", String.valueOf(offersOf(s.get("id")).size()));
        m.put("favsal", favs.contains(s.get("id")) ? "1" : "0");
        m.put("matched", matched ? "1" : "0");
        return m;
    }

    Map<String, Object> salonDetailsService(Map<String, String> r) {
        Map<String, String> s = salons.get(v(r, "sal_id"));
        if (s == null) return fail("Salon not found");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> x : servicesOf(s.get("id"))) {
            Map<String, Object> m = pick(x, "sser_id", "id", "ser_id", "ser", "sal_id", "salon", "sser_name", "name", "ser_name", "name",
                    "sser_rate", "rate", "sser_time", "time", "sser_featured", "featured", "ssc_id", "category_id", "ssc_name", "category");
            m.put("sser_enabled", "1");
            list.add(m);
        }
        return ok("salons", List.of(salonDetails(s)), "sal_services", list);
    }

    Map<String, Object> salonDetails(Map<String, String> s) {
        String id = s.get("id");
        Map<String, Object> m = pick(s, "sal_id", "id", "sal_name", "name", "sal_pic", "pic", "sal_profile_pic", "profile_pic",
                "sal_zip", "zip", "sal_address", "address", "sal_contact_person", "contact", "sal_email", "email", "sal_phone", "phone",
                "sal_created_datetime", "created", "sal_status", "status", "is_active", "status", "sal_auto_accept_app", "auto_accept",
                "sal_future_app_days", "future_days", "sal_specialty", "specialty", "sal_facebook", "facebook", "sal_instagram", "instagram");
        m.put("sal_hours", hoursJson(s));
        m.put("sal_hours1", hoursJson(s));
        m.put("sal_reviews", String.valueOf(reviewsOf(id).size()));
        m.put("sal_rating", rating(id));
        List<Object> ts = new ArrayList<>();
        for (Map<String, String> t : techsOf(id)) {
            Map<String, Object> x = techItem(t);
            x.put("tech_specialty", t.get("specialty"));
            x.put("next_available_time", nextAvailable(s, t));
            x.put("tech_off", t.get("off"));
            ts.add(x);
        }
        m.put("techs", ts);
        List<Object> os = new ArrayList<>();
        for (Map<String, String> o : offersOf(id)) {
            os.add(pick(o, "so_title", "title", "so_amount", "amount", "so_notification", "details"));
        }
        m.put("offers", os);
        return m;
    }

    /** Technician keys shared by get_salon_details and sal_servs_techs; sums are minutes for today. */
    Map<String, Object> techItem(Map<String, String> t) {
        LocalDateTime now = now();
        int appointment = 0, serving = 0, walking = 0;
        for (Map<String, String> a : appointments.values()) {
            if (!a.get("sal_id").equals(t.get("salon")) || !start(a).toLocalDate().equals(now.toLocalDate())) continue;
            int d = toInt(a.get("app_est_duration"), 0);
            String st = a.get("app_status");
            boolean waiting = st.equals("pending") || st.equals("accepted");
            if (a.get("app_type").equals("walking")) {
                if (waiting) walking += d;
            } else if (a.get("tech_id").equals(t.get("id"))) {
                if (st.equals("serving")) serving += d;
                else if (waiting && end(a).isAfter(now)) appointment += d;
            }
        }
        Map<String, Object> m = pick(t, "sal_id", "salon", "tech_id", "id", "tech_name", "name", "tech_pic", "pic");
        m.put("tech_status", "1".equals(t.get("off")) ? "0" : "1");
        m.put("sum_walking", String.valueOf(walking));
        m.put("sum_appointment", String.valueOf(appointment));
        m.put("sum_serving", String.valueOf(serving));
        m.put("sum_queue_time", String.valueOf(walking + serving));
        return m;
    }

    Map<String, Object> servicesAndTechs(Map<String, String> r) {
        Map<String, String> s = salons.get(v(r, "sal_id"));
        if (s == null) return fail("Salon not found", "sal_services", List.of(), "sal_techs", List.of());
        List<Object> list = new ArrayList<>(), ts = new ArrayList<>();
        for (Map<String, String> x : servicesOf(s.get("id"))) {
            list.add(pick(x, "sser_id", "id", "ser_id", "ser", "sal_id", "salon", "sser_rate", "rate", "sser_time", "time",
                    "ser_name", "name", "sser_name", "name"));
        }
        for (Map<String, String> t : techsOf(s.get("id"))) ts.add(techItem(t));
        return ok("sal_services", list, "sal_techs", ts);
    }

    // ---- slots and appointments

    static final class Slot {
        final int number;
        final LocalTime start, end;
        final boolean booked;

        Slot(int number, LocalTime start, LocalTime end, boolean booked) {
            this.number = number;
            this.start = start;
            this.end = end;
            this.booked = booked;
        }
    }

    /** The tech's slots for a date: the salon's hours for that weekday cut into slot-length pieces, numbered from 1. */
    List<Slot> slots(Map<String, String> salon, Map<String, String> tech, LocalDate date, String ignoreAppId) {
        List<Slot> out = new ArrayList<>();
        if ("1".equals(tech.get("off"))) return out;
        String[] hours = salon.get(DAYS[date.getDayOfWeek().getValue() - 1]).split("&");
        LocalTime open = LocalTime.parse(hours[0]), close = LocalTime.parse(hours[1]);
        int len = toInt(salon.get("slot"), 15);
        List<Map<String, String>> taken = new ArrayList<>();
        for (Map<String, String> a : appointments.values()) {
            if (a.get("tech_id").equals(tech.get("id")) && HOLDING.contains(a.get("app_status"))
                    && !a.get("app_id").equals(ignoreAppId) && start(a).toLocalDate().equals(date)) taken.add(a);
        }
        int n = 1;
        for (LocalTime t = open; !t.plusMinutes(len).isAfter(close) && t.plusMinutes(len).isAfter(t); t = t.plusMinutes(len)) {
            LocalDateTime s = date.atTime(t), e = s.plusMinutes(len);
            boolean booked = false;
            for (Map<String, String> a : taken) booked |= start(a).isBefore(e) && end(a).isAfter(s);
            out.add(new Slot(n++, t, t.plusMinutes(len), booked));
        }
        return out;
    }

    String nextAvailable(Map<String, String> salon, Map<String, String> tech) {
        LocalDateTime now = now();
        for (Slot s : slots(salon, tech, now.toLocalDate(), null)) {
            if (!s.booked && s.start.isAfter(now.toLocalTime())) return s.start.format(HM);
        }
        return "";
    }

    Map<String, Object> techSlots(Map<String, String> r) {
        Map<String, String> t = techs.get(v(r, "tech_id"));
        if (t == null) return fail("Stylist not found", "tech_slots", List.of());
        LocalDate date;
        try {
            date = LocalDate.parse(v(r, "app_date").trim(), DATE);
        } catch (RuntimeException e) {
            return fail("Invalid date", "tech_slots", List.of());
        }
        List<Object> list = new ArrayList<>();
        for (Slot s : slots(salons.get(t.get("salon")), t, date, null)) {
            list.add(obj("ts_number", String.valueOf(s.number), "ts_start_time", s.start.format(HM), "ts_end_time", s.end.format(HM),
                    "ts_is_booked", s.booked ? "1" : "0", "ts_duration", String.valueOf(ChronoUnit.MINUTES.between(s.start, s.end))));
        }
        return ok("tech_slots", list);
    }

    /** make_appointment (old == null) and update_appointment: books the covering slots or reports the clash. */
    Map<String, Object> book(Map<String, String> r, Map<String, String> old) {
        String appId = old == null ? "" : old.get("app_id");
        if (old != null && !old.get("app_status").equals("pending") && !old.get("app_status").equals("accepted")) {
            return fail("This appointment can no longer be changed", "app_id", appId);
        }
        boolean walkIn = "walking".equals(old == null ? v(r, "app_type") : old.get("app_type"));
        Map<String, String> s = salons.get(or(v(r, "sal_id"), old, "sal_id"));
        if (s == null) return fail("Salon not found", "app_id", appId);
        if (!"1".equals(s.get("status"))) return fail("This salon is not taking appointments yet", "app_id", appId);
        Map<String, String> c = customers.get(old != null ? old.get("cust_id") : v(r, "cust_id"));
        if (c == null) return fail("Unknown customer, please log in again", "app_id", appId);
        String names = or(v(r, "app_services"), old, "app_services").trim().replaceAll(",+$", "");
        if (names.isEmpty()) return fail("Please choose at least one service", "app_id", appId);
        int duration = toInt(or(v(r, "app_est_duration"), old, "app_est_duration"), 0);
        if (duration <= 0) return fail("Please choose at least one service", "app_id", appId);
        String price = or(v(r, "app_price"), old, "app_price");
        LocalDateTime start;
        String techId = "0", slotList = "", status = "accepted";
        if (walkIn) {
            start = old == null ? now() : start(old);
        } else {
            Map<String, String> t = techs.get(or(v(r, "tech_id"), old, "tech_id"));
            if (t == null || !t.get("salon").equals(s.get("id"))) return fail("Please choose a stylist of this salon", "app_id", appId);
            start = parseStart(v(r, "app_start_time"));
            if (start == null) return fail("Please choose a time", "app_id", appId);
            List<Slot> slots = slots(s, t, start.toLocalDate(), appId);
            int first = -1;
            for (int i = 0; i < slots.size(); i++) if (slots.get(i).start.equals(start.toLocalTime())) first = i;
            if (first < 0) return fail("The salon has no free slot at that time, please choose another time", "app_id", appId);
            int len = toInt(s.get("slot"), 15), need = (duration + len - 1) / len;
            if (first + need > slots.size()) return fail("There is not enough time before closing, please choose an earlier time", "app_id", appId);
            List<String> numbers = new ArrayList<>();
            for (int i = first; i < first + need; i++) {
                if (slots.get(i).booked) return fail("Sorry, that time has just been taken. Please choose another time.", "app_id", appId);
                numbers.add(String.valueOf(slots.get(i).number));
            }
            techId = t.get("id");
            slotList = String.join(",", numbers);
            status = "1".equals(s.get("auto_accept")) ? "accepted" : "pending";
        }
        Map<String, String> a = old;
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("app_id", appId = String.valueOf(nextAppointment++));
            a.put("cust_id", c.get("cust_id"));
            a.put("app_type", walkIn ? "walking" : "appointment");
            a.put("app_created", now().format(DT));
            a.put("app_rating", "0");
            a.put("app_review", "");
            a.put("app_review_datetime", NOT_REVIEWED);
            a.put("app_user_info", v(r, "app_user_info"));
            appointments.put(appId, a);
        }
        a.put("sal_id", s.get("id"));
        a.put("tech_id", techId);
        a.put("app_services", names);
        a.put("app_price", price.isEmpty() ? "0" : price);
        a.put("app_est_duration", String.valueOf(duration));
        a.put("app_start_time", start.format(DT));
        a.put("app_end_time", start.plusMinutes(duration).format(DT));
        a.put("app_slots", slotList);
        a.put("app_status", status);
        String when = show(a.get("app_start_time")), msg;
        if (walkIn) {
            msg = "You have joined the queue at " + s.get("name");
            if (old == null) notify(a, "You joined the queue at " + s.get("name") + ".");
        } else if (old != null) {
            msg = "Your appointment has been updated";
            notify(a, "Your appointment at " + s.get("name") + " has been moved to " + when
                    + (status.equals("pending") ? ", waiting for the salon to accept it." : "."));
        } else if (status.equals("accepted")) {
            msg = "Your appointment has been booked";
            notify(a, "Your appointment at " + s.get("name") + " on " + when + " is confirmed.");
        } else {
            msg = "Your appointment request has been sent to the salon";
            notify(a, "Your appointment request at " + s.get("name") + " for " + when + " is waiting for the salon to accept it.");
        }
        return ok("msg", msg, "app_id", appId, "app_status", status);
    }

    /** "yyyy-MM-dd HH:mm" as sent; also the reschedule quirk "yyyy-MM-dd HH:mm:ss HH:mm" (date first, time last). */
    static LocalDateTime parseStart(String text) {
        String[] t = text.trim().split("\\s+");
        if (t.length < 2) return null;
        try {
            return LocalDate.parse(t[0], DATE).atTime(LocalTime.parse(t[t.length - 1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Map<String, Object> cancel(Map<String, String> r) {
        Map<String, String> a = appointments.get(v(r, "app_id"));
        if (a == null) return fail("Appointment not found");
        String st = a.get("app_status");
        if (st.equals("cancelled")) return fail("This appointment is already cancelled");
        if (!st.equals("pending") && !st.equals("accepted")) return fail("This appointment can no longer be cancelled");
        a.put("app_status", "cancelled");
        notify(a, "Your appointment at " + salons.get(a.get("sal_id")).get("name") + " on " + show(a.get("app_start_time")) + " has been cancelled.");
        return ok("msg", "Your appointment has been cancelled", "appointment", queueItem(a));
    }

    Map<String, Object> listAppointments(Map<String, String> r) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> a : appointments.values()) {
            if (a.get("cust_id").equals(v(r, "cust_id")) && !a.get("app_status").equals("cancelled")) mine.add(a);
        }
        mine.sort(Comparator.comparing(a -> a.get("app_start_time")));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> a : mine) {
            Map<String, String> m = appointmentItem(a);
            m.remove("app_user_info");
            list.add(m);
        }
        return ok("appointment", list);
    }

    Map<String, String> appointmentItem(Map<String, String> a) {
        Map<String, String> s = salons.get(a.get("sal_id")), t = techs.get(a.get("tech_id"));
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"app_id", "app_created", "app_services", "app_price", "app_est_duration", "app_start_time",
                "app_end_time", "app_type", "app_slots", "app_status", "sal_id", "cust_id", "tech_id"}) m.put(k, a.get(k));
        m.put("sal_name", s.get("name"));
        m.put("tech_name", t == null ? "" : t.get("name"));
        m.put("tech_pic", t == null ? "" : t.get("pic"));
        m.put("app_rating", a.get("app_rating"));
        m.put("app_review", a.get("app_review"));
        m.put("app_review_datetime", a.get("app_review_datetime"));
        m.put("sal_future_app_days", s.get("future_days"));
        m.put("sal_auto_accept_app", s.get("auto_accept"));
        m.put("app_user_info", a.get("app_user_info"));
        return m;
    }

    Map<String, Object> getAppointment(Map<String, String> r) {
        Map<String, String> a = appointments.get(v(r, "app_id"));
        return a == null ? fail("Appointment not found") : ok("appointment", queueItem(a));
    }

    /** cust_in_queue: walk-ins at the same salon that joined before this one and are not finished, rejected or cancelled. */
    Map<String, Object> queueItem(Map<String, String> a) {
        int ahead = 0;
        boolean waiting = a.get("app_type").equals("walking") && HOLDING.contains(a.get("app_status")) && !a.get("app_status").equals("finished");
        for (Map<String, String> o : appointments.values()) {
            if (!waiting || o == a) break;
            String st = o.get("app_status");
            if (o.get("app_type").equals("walking") && o.get("sal_id").equals(a.get("sal_id"))
                    && (st.equals("pending") || st.equals("accepted") || st.equals("serving"))) ahead++;
        }
        Map<String, Object> m = pick(a, "app_id", "app_id", "sal_id", "sal_id", "app_type", "app_type",
                "app_start_time", "app_start_time", "app_status", "app_status");
        m.put("sal_name", salons.get(a.get("sal_id")).get("name"));
        m.put("cust_in_queue", String.valueOf(ahead));
        return m;
    }

    // ---- favourites, reviews, notifications, credits, feedback

    Map<String, Object> favorite(Map<String, String> r) {
        String custId = v(r, "cust_id"), salId = v(r, "sal_id");
        if (!customers.containsKey(custId)) return fail("Unknown customer");
        if (!salons.containsKey(salId)) return fail("Salon not found");
        Set<String> favs = favourites.computeIfAbsent(custId, k -> new LinkedHashSet<>());
        if (v(r, "favorite").equals("1")) favs.add(salId);
        else if (v(r, "favorite").equals("0")) favs.remove(salId);
        else return fail("favorite must be 1 or 0");
        return ok("msg", favs.contains(salId) ? "Added to favourites" : "Removed from favourites");
    }

    Map<String, Object> review(Map<String, String> r) {
        Map<String, String> a = appointments.get(v(r, "app_id"));
        if (a == null) return fail("Appointment not found");
        if (!a.get("app_status").equals("finished")) return fail("Only finished appointments can be reviewed");
        double stars;
        try {
            stars = Double.parseDouble(v(r, "app_rating").trim());
        } catch (NumberFormatException e) {
            stars = -1;
        }
        if (stars < 0 || stars > 5) return fail("The rating must be between 0 and 5");
        String text = v(r, "app_review").isEmpty() ? " " : v(r, "app_review");
        String at = now().format(DT), rating = String.format(Locale.ROOT, "%.1f", stars);
        a.put("app_rating", rating);
        a.put("app_review", text);
        a.put("app_review_datetime", at);
        reviews.removeIf(x -> a.get("app_id").equals(x.get("app_id")));
        Map<String, String> x = new LinkedHashMap<>();
        x.put("salon", a.get("sal_id"));
        x.put("app_id", a.get("app_id"));
        x.put("cust_id", a.get("cust_id"));
        x.put("name", customers.get(a.get("cust_id")).get("cust_name"));
        x.put("rating", rating);
        x.put("text", text);
        x.put("datetime", at);
        reviews.add(x);
        return ok("msg", "Thanks for your review");
    }

    Map<String, Object> getReviews(Map<String, String> r) {
        String salId = v(r, "sal_id");
        if (!salons.containsKey(salId)) return fail("Salon not found");
        String cursor;
        try {
            cursor = LocalDateTime.parse(v(r, "app_review_datetime_less").trim(), DT).format(DT);
        } catch (RuntimeException e) {
            return fail("Invalid app_review_datetime_less");
        }
        List<Map<String, String>> older = new ArrayList<>();
        for (Map<String, String> x : reviewsOf(salId)) if (x.get("datetime").compareTo(cursor) < 0) older.add(x);
        if (older.isEmpty()) return fail("No more reviews", "reviews", List.of());
        older.sort(Comparator.comparing((Map<String, String> x) -> x.get("datetime")).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, String> x : older.subList(0, Math.min(REVIEW_PAGE_SIZE, older.size()))) {
            list.add(obj("cust_name", x.get("name"), "app_rating", x.get("rating"),
                    "app_review", x.get("text").isEmpty() ? " " : x.get("text"), "app_review_datetime", x.get("datetime")));
        }
        return ok("reviews", list);
    }

    /** Each notification is returned once: the undelivered ones, which are then marked read. */
    Map<String, Object> getNotifications(Map<String, String> r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> n : notifications) {
            if (!n.get("cust_id").equals(v(r, "cust_id")) || n.get("delivered").equals("1")) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"not_id", "not_datetime", "not_message", "not_is_read", "app_id", "sal_name", "sal_pic"}) m.put(k, n.get(k));
            list.add(m);
            n.put("delivered", "1");
            n.put("not_is_read", "1");
        }
        return ok("notifications", list);
    }

    void notify(Map<String, String> a, String message) {
        Map<String, String> s = salons.get(a.get("sal_id"));
        Map<String, String> n = new LinkedHashMap<>();
        n.put("not_id", String.valueOf(nextNotification++));
        n.put("cust_id", a.get("cust_id"));
        n.put("not_datetime", now().format(DT));
        n.put("not_message", message);
        n.put("not_is_read", "0");
        n.put("app_id", a.get("app_id"));
        n.put("sal_name", s.get("name"));
        n.put("sal_pic", s.get("pic"));
        n.put("delivered", "0");
        notifications.add(n);
    }

    Map<String, Object> credits(Map<String, String> r) {
        Map<String, String> c = customers.get(v(r, "cust_id"));
        if (c == null) return fail("Unknown customer", "cust_credits", "0");
        return ok("msg", "", "cust_credits", c.get("cust_credits"));
    }

    Map<String, Object> shareUrl(Map<String, String> r) {
        Map<String, String> c = customers.get(v(r, "cust_id"));
        if (c == null) return fail("Unknown customer");
        return ok("msg", "", "share_url", "http://booking.example/invite/" + c.get("cust_id"));
    }

    Map<String, Object> comments(Map<String, String> r) {
        if (v(r, "sac_comments").trim().isEmpty()) return fail("Please write your feedback first");
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : new String[]{"cust_id", "sac_comments", "app_version", "device_datetime"}) f.put(k, v(r, k));
        f.put("received", now().format(DT));
        feedback.add(f);
        return ok("msg", "Thanks for your feedback!");
    }

    // ================================================================= helpers

    LocalDateTime now() { return LocalDateTime.now(clock).withNano(0); }

    static LocalDateTime start(Map<String, String> a) { return LocalDateTime.parse(a.get("app_start_time"), DT); }

    static LocalDateTime end(Map<String, String> a) { return LocalDateTime.parse(a.get("app_end_time"), DT); }

    static String show(String dateTime) { return LocalDateTime.parse(dateTime, DT).format(SHOW); }

    static String v(Map<String, String> r, String key) { return r.getOrDefault(key, ""); }

    static String or(String value, Map<String, String> old, String key) {
        return !value.trim().isEmpty() || old == null ? value : old.get(key);
    }

    static Map<String, String> copy(Map<String, String> m) { return m == null ? null : new LinkedHashMap<>(m); }

    static int toInt(String s, int fallback) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Phone numbers are compared without spaces; +44/0044 become 0. */
    static String phone(String p) {
        String s = p == null ? "" : p.replaceAll("[\\s()-]", "");
        if (s.startsWith("+44")) s = "0" + s.substring(3);
        else if (s.startsWith("0044")) s = "0" + s.substring(4);
        return s;
    }

    Map<String, String> addCustomer(String id, String name, String zip, String phone, String email, String created, String credits) {
        Map<String, String> c = new LinkedHashMap<>();
        String[] kv = {"cust_id", id, "cust_name", name, "cust_zip", zip, "cust_phone", phone, "cust_pic", "", "cust_email", email,
                "cust_datetime", created, "cust_device_id", "", "cust_device_type", "", "cust_credits", credits};
        for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
        customers.put(id, c);
        nextCustomer = Math.max(nextCustomer, toInt(id, 0) + 1);
        return c;
    }

    Map<String, String> byPhone(String phone) {
        for (Map<String, String> c : customers.values()) if (c.get("cust_phone").equals(phone)) return c;
        return null;
    }

    /** Same area = same UK outward code (the postcode without its last three characters). */
    static boolean inArea(Map<String, String> salon, String zip) {
        String a = outward(salon.get("zip")), b = outward(zip);
        return !b.isEmpty() && a.equals(b);
    }

    static String outward(String zip) {
        String z = zip == null ? "" : zip.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        return z.length() > 3 ? z.substring(0, z.length() - 3) : "";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i].replaceAll("\\D.*", ""), 0) : 0;
            int q = i < y.length ? toInt(y[i].replaceAll("\\D.*", ""), 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Compact {"Monday":"09:00&18:00",...}: the client splits this text itself. */
    static String hoursJson(Map<String, String> s) {
        StringBuilder b = new StringBuilder("{");
        for (String d : DAYS) b.append(b.length() > 1 ? "," : "").append('"').append(d).append("\":\"").append(s.get(d)).append('"');
        return b.append('}').toString();
    }

    List<Map<String, String>> reviewsOf(String salId) { return filter(reviews, "salon", salId); }

    List<Map<String, String>> offersOf(String salId) { return filter(offers, "salon", salId); }

    List<Map<String, String>> techsOf(String salId) { return filter(techs.values(), "salon", salId); }

    List<Map<String, String>> servicesOf(String salId) { return filter(services.values(), "salon", salId); }

    static List<Map<String, String>> filter(Iterable<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : rows) if (value.equals(m.get(key))) out.add(m);
        return out;
    }

    /** Average of the salon's reviews with one decimal, "0" when it has none (the app then shows 5 stars). */
    String rating(String salId) {
        List<Map<String, String>> rs = reviewsOf(salId);
        if (rs.isEmpty()) return "0";
        double sum = 0;
        for (Map<String, String> x : rs) sum += Double.parseDouble(x.get("rating"));
        return String.format(Locale.ROOT, "%.1f", sum / rs.size());
    }

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** An ordered JSON object from output key, record key, output key, record key... */
    static Map<String, Object> pick(Map<String, String> record, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i += 2) m.put(keys[i], record.get(keys[i + 1]));
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("status", "1");
        m.putAll(obj(kv));
        return m;
    }

    /** Failure: status 0 with the text under error, msg and message (callers read one or the other). */
    static Map<String, Object> fail(String text, Object... kv) {
        Map<String, Object> m = obj("status", "0", "error", text, "msg", text, "message", text);
        m.putAll(obj(kv));
        return m;
    }

    // ================================================================= seed

    /** Lines "<type> key=value | key=value ..." (see seed.txt). */
    void loadSeed(Path file) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String type = sp < 0 ? line : line.substring(0, sp);
            Map<String, String> m = new LinkedHashMap<>();
            for (String pair : (sp < 0 ? "" : line.substring(sp + 1)).split(" \\| ")) {
                int eq = pair.indexOf('=');
                if (eq > 0) m.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
            switch (type) {
                case "customer":
                    addCustomer(m.get("id"), m.get("name"), m.get("zip"), phone(m.get("phone")), m.getOrDefault("email", ""),
                            m.getOrDefault("created", "2024-01-01 00:00:00"), m.getOrDefault("credits", "0"));
                    break;
                case "salon":
                    for (String d : DAYS) m.put(d, "09:00&18:00");
                    salons.put(m.get("id"), m);
                    break;
                case "hours":
                    Map<String, String> s = salons.get(m.get("salon"));
                    if (s == null) throw new IOException(file + ":" + n + ": hours for unknown salon");
                    for (String d : DAYS) if (m.containsKey(d)) s.put(d, m.get(d));
                    break;
                case "tech": techs.put(m.get("id"), m); break;
                case "service": services.put(m.get("id"), m); break;
                case "offer": offers.add(m); break;
                case "review": reviews.add(m); break;
                default: throw new IOException(file + ":" + n + ": unknown record type " + type);
            }
        }
    }

    // ================================================================= JSON

    /** A small JSON reader (objects, arrays, strings, numbers, literals) and writer (maps, lists, strings). */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("trailing text at " + j.i);
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        char peek() {
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(i);
        }

        void expect(char c) {
            ws();
            if (peek() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        Object value() {
            ws();
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (peek() == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (peek() == ',' && ++i > 0);
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (peek() == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                } while (peek() == ',' && ++i > 0);
                expect(']');
                return l;
            }
            if (c == '"') return string();
            int st = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            switch (w) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    if (!w.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) throw new IllegalArgumentException("bad token " + w);
                    return w;
            }
        }

        String string() {
            if (peek() != '"') throw new IllegalArgumentException("expected string at " + i);
            i++;
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = peek();
                i++;
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = peek();
                i++;
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e); // " \ /
                }
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) o).size(); k++) {
                    if (k > 0) b.append(',');
                    write(((List<?>) o).get(k), b);
                }
                b.append(']');
            } else {
                quote(o == null ? "" : String.valueOf(o), b); // every scalar is sent as a string
            }
        }

        static void quote(String v, StringBuilder b) {
            b.append('"');
            for (char c : v.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
