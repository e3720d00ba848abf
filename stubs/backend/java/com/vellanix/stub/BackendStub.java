/*
 * Backend stand-in for tests and local runs (not the real server): a small HTTP server on
 * 127.0.0.1 that answers the app's API calls from the request and the in-memory StubState.
 * Every call is a POST with a JSON object body (get_game_name_by_segment.php is a GET); the last
 * path segment picks the handler. Business results are HTTP 200 {"success", "message", "data"}.
 */
package com.vellanix.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import com.vellanix.stub.StubState.*;

import static com.vellanix.stub.StubState.*;

public final class BackendStub {
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";
    private static final String SEGMENT = "get_game_name_by_segment.php";
    private static final DateTimeFormatter HHMM_A = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final StubState state;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();

    private BackendStub(StubState state, int port) throws IOException {
        this.state = state;
        routes.put("check_mobile.php", this::checkMobile);
        routes.put("register.php", this::register);
        routes.put("login.php", this::login);
        routes.put("get_wallet_balance.php", this::getWalletBalance);
        routes.put("place_bid_batch.php", this::placeBidBatch);
        routes.put("get_bid_history.php", this::getBidHistory);
        routes.put("get_win_loss_history.php", this::getWinLossHistory);
        routes.put("get_games.php", this::getGames);
        routes.put(SEGMENT, this::getGameNameBySegment);
        routes.put("get_results.php", this::getResults);
        routes.put("get_game_rates.php", this::getGameRates);
        routes.put("get_settings.php", this::getSettings);
        routes.put("get_contact.php", this::getContact);
        routes.put("get_app_version.php", this::getAppVersion);
        routes.put("get_notifications.php", this::getNotifications);
        routes.put("withdraw_request.php", this::withdrawRequest);
        routes.put("get_withdrawal_history.php", this::getWithdrawalHistory);
        routes.put("create_deposit.php", this::createDeposit);
        routes.put("get_bank_details.php", this::getBankDetails);
        routes.put("save_bank_details.php", this::saveBankDetails);
        routes.put("get_deposit_history.php", this::getDepositHistory);
        routes.put("get_transactions.php", this::getTransactions);
        routes.put("get_profile.php", this::getProfile);
        routes.put("change_password.php", this::changePassword);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port), seeded from stubs/backend/seed.json under the working dir. */
    public static BackendStub start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static BackendStub start(int port, Path seed) {
        try {
            BackendStub stub = new BackendStub(StubState.load(seed), port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test hook: the clock for session times, withdraw window and dates (read as Asia/Kolkata). */
    public void setClock(Clock clock) {
        synchronized (state) { state.setClock(clock); }
    }

    public Clock clock() {
        synchronized (state) { return state.clock(); }
    }

    /**
     * Test hook (the admin side): declares a result for the market on the date (null = today);
     * null parts keep what was declared before. Settles the pending bids it decides, crediting
     * winnings at the game rates. Returns the number of bids settled.
     */
    public int declareResult(String gameName, LocalDate date, String openPanna, String openDigit, String closeDigit, String closePanna) {
        synchronized (state) { return state.declareResult(gameName, date, openPanna, openDigit, closeDigit, closePanna); }
    }

    /** Test hook (the admin side): moves the market's open and close times (Asia/Kolkata wall times). */
    public void setMarketTimes(String gameName, LocalTime open, LocalTime close) {
        synchronized (state) {
            Market m = state.marketByName(gameName);
            if (m == null) throw new IllegalArgumentException("Market not found: " + gameName);
            m.open = open;
            m.close = close;
            m.json.addProperty("open_time", open.format(HHMM_A));
            m.json.addProperty("close_time", close.format(HHMM_A));
        }
    }

    /** Test hook (the admin side): publishes a release with the version code and download URL. */
    public void setAppVersion(int versionCode, String apkUrl) {
        synchronized (state) {
            state.appVersion.addProperty("version_code", versionCode);
            state.appVersion.addProperty("apk_url", apkUrl);
        }
    }

    /** Test hook (the admin side): verifies the user's oldest pending deposit and credits it to the wallet. */
    public void approveDeposit(String mobile) {
        synchronized (state) { state.approveDeposit(mobile); }
    }

    /**
     * Test hook (the admin side): settles the user's oldest pending withdrawal. Approved keeps the
     * debit; rejected refunds the amount to the wallet. Returns the data message (type, amount,
     * status) that the server pushes to the user's device.
     */
    public Map<String, String> settleWithdrawal(String mobile, boolean approved) {
        synchronized (state) { return state.settleWithdrawal(mobile, approved); }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Backend stub listening on " + stub.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Function<JsonObject, JsonObject> handler = routes.get(name);
            if (handler == null) {
                send(ex, 404, fail("Not found: " + path));
                return;
            }
            String method = ex.getRequestMethod();
            boolean get = "GET".equals(method) && SEGMENT.equals(name);
            if (!get && !"POST".equals(method)) {
                send(ex, 405, fail("Method not allowed"));
                return;
            }
            JsonObject body;
            try {
                body = get ? query(ex.getRequestURI().getRawQuery()) : body(ex);
            } catch (JsonParseException | IllegalStateException e) {
                send(ex, 400, fail("Request body must be a JSON object"));
                return;
            }
            JsonObject out;
            synchronized (state) { out = handler.apply(body); }
            send(ex, 200, out);
        } catch (DateTimeParseException e) {
            send(ex, 200, fail("Invalid date or time: " + e.getParsedString()));
        } catch (RuntimeException e) {
            send(ex, 500, fail("Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject query(String raw) {
        JsonObject o = new JsonObject();
        if (raw == null) return o;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) o.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonObject out) throws IOException {
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static JsonObject ok(String message, JsonElement data) { return obj("success", true, "message", message, "data", data); }

    private static JsonObject fail(String message) { return obj("success", false, "message", message, "data", null); }

    /** Balances as "1250.50". */
    private static String balance(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** Other amounts as "10" or "12.5". */
    private static String amount(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private BigDecimal setting(String key) { return dec(str(state.settings, key)); }

    private int coverage(String key, int fallback) {
        JsonObject cov = state.settings.has("coverage") ? state.settings.getAsJsonObject("coverage") : null;
        String v = str(cov, key);
        return v == null ? fallback : Integer.parseInt(v);
    }

    private static JsonObject userData(User u) {
        return obj("user_id", u.id, "name", u.name, "mobile", u.mobile, "balance", balance(u.balance));
    }

    // ---- accounts ----

    private JsonObject checkMobile(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        return ok(u == null ? "Mobile number not registered" : "Mobile number registered",
                obj("exists", u != null, "status", u == null ? null : u.status, "name", u == null ? null : u.name));
    }

    private JsonObject register(JsonObject b) {
        String name = str(b, "name"), mobile = str(b, "mobile"), password = str(b, "password");
        if (name == null || name.isEmpty() || mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            return fail("Name, mobile and password are required");
        }
        if (state.user(mobile) != null) return fail("Mobile number already registered. Please login.");
        BigDecimal bonus = setting("welcome_bonus");
        User u = state.addUser(name, mobile, password, bonus == null ? BigDecimal.ZERO : bonus);
        u.firebaseToken = str(b, "firebase_token");
        if (u.balance.signum() > 0) state.log(u, "received", "bonus", u.balance, "Welcome bonus");
        return ok("Registration successful", userData(u));
    }

    private JsonObject login(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        String password = str(b, "password");
        if (u == null || password == null || !hash(password).equals(u.passwordHash)) {
            return fail("Invalid mobile or password");
        }
        if (!"Active".equalsIgnoreCase(u.status)) return fail("Your account is inactive. Please contact support.");
        u.firebaseToken = str(b, "firebase_token");
        return ok("Login successful", userData(u));
    }

    private JsonObject getWalletBalance(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        return ok("Balance fetched", obj("balance", balance(u.balance)));
    }

    // ---- bids ----

    private JsonObject placeBidBatch(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        String requestId = str(b, "client_request_id");
        JsonObject replay = requestId == null ? null : state.batches.get(u.mobile + "|" + requestId);
        if (replay != null) return replay.deepCopy();
        JsonArray items = b.has("bids") && b.get("bids").isJsonArray() ? b.getAsJsonArray("bids") : new JsonArray();
        if (items.isEmpty()) return fail("Please add at least one bid");
        Market m = state.marketByName(str(b, "game_name"));
        if (m == null) return fail("Market not found");
        if (!m.enabled()) return fail("Market is closed today");

        LocalDateTime now = state.now();
        LocalDate today = now.toLocalDate();
        Result result = m.resultOn(today, today);
        BigDecimal min = setting("min_bid"), max = setting("max_bid"), total = BigDecimal.ZERO;
        List<Bid> batch = new ArrayList<>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) return fail("Invalid bid");
            JsonObject o = e.getAsJsonObject();
            Bid bid = new Bid();
            bid.type = parseInt(str(o, "game_type"), -1);
            if (bid.type < 1 || bid.type > 10) return fail("Invalid game type: " + str(o, "game_type"));
            String session = str(o, "session");
            bid.session = session == null ? "open" : session.toLowerCase(Locale.ROOT);
            if (!bid.session.equals("open") && !bid.session.equals("close")) return fail("Invalid session: " + session);
            bid.amount = dec(str(o, "amount"));
            if (bid.amount == null || bid.amount.signum() <= 0) return fail("Enter valid amount");
            if (min != null && bid.amount.compareTo(min) < 0) return fail("Minimum bid is ₹" + amount(min));
            if (max != null && bid.amount.compareTo(max) > 0) return fail("Maximum bid is ₹" + amount(max));
            bid.openDigit = str(o, "open_digit");
            bid.closeDigit = str(o, "close_digit");
            bid.openPanna = str(o, "open_panna");
            bid.closePanna = str(o, "close_panna");
            if (coverageKey(bid) == null) return fail("Invalid number for " + TYPE_NAMES[bid.type]);
            // Open session, Jodi and Sangam bets close at the open time; close session bets at the close time.
            boolean openKind = openKind(bid);
            String label = openKind ? "OPEN" : "CLOSE";
            if (!now.isBefore(openKind ? m.openAt(today) : m.closeAt(today))) {
                return fail("Betting time for the " + label + " session is over. The " + label + " session is closed.");
            }
            if (result != null && (openKind ? result.openDeclared() : result.closeDeclared())) {
                return fail("Result has been declared for the " + label + " session.");
            }
            bid.user = u;
            bid.market = m;
            bid.placedAt = now;
            batch.add(bid);
            total = total.add(bid.amount);
        }
        List<Bid> held = new ArrayList<>();
        for (Bid x : state.bids) {
            if (x.user == u && x.market == m && x.placedAt.toLocalDate().equals(today)) held.add(x);
        }
        String refusal = checkCoverage(batch, held);
        if (refusal == null) refusal = checkStake(batch, held);
        if (refusal != null) return fail(refusal);
        if (u.balance.compareTo(total) < 0) return fail("Insufficient balance. Current balance: ₹" + balance(u.balance));

        u.balance = u.balance.subtract(total);
        state.log(u, "bid", "bid", total, batch.size() + (batch.size() == 1 ? " bid on " : " bids on ") + m.name());
        for (Bid x : batch) {
            x.id = state.nextBidId++;
            state.bids.add(x);
        }
        JsonObject out = ok("Bids placed successfully",
                obj("bid_count", batch.size(), "total_amount", amount(total), "balance", balance(u.balance)));
        if (requestId != null) state.batches.put(u.mobile + "|" + requestId, out.deepCopy());
        return out;
    }

    private static boolean openKind(Bid b) {
        return b.session.equals("open") || b.type == 2 || b.type == 6 || b.type == 7 || b.type == 10;
    }

    /** Jodi and Full Sangam count for the whole market; the other types per session. */
    private static boolean sessionless(int type) { return type == 2 || type == 7 || type == 10; }

    /** The distinct number a bid covers, keyed as BetLimitValidator does; null when the digits are missing. */
    private static String coverageKey(Bid b) {
        boolean open = b.session.equals("open");
        return switch (b.type) {
            case 1, 8, 9 -> tagged("D:", open ? first(b.openDigit, b.closeDigit) : first(b.closeDigit, b.openDigit));
            case 2, 10 -> known(b.openDigit) && !known(b.closeDigit) && b.openDigit.length() == 2 ? "J:" + b.openDigit
                    : known(b.openDigit) && known(b.closeDigit) ? "J:" + b.openDigit + b.closeDigit : null;
            case 3, 4, 5 -> tagged("P:", open ? first(b.openPanna, b.closePanna) : first(b.closePanna, b.openPanna));
            case 6 -> known(b.openDigit) && known(b.closePanna) ? "HS:" + b.openDigit + "-" + b.closePanna
                    : known(b.openPanna) && known(b.closeDigit) ? "HS:" + b.openPanna + "-" + b.closeDigit : null;
            case 7 -> known(b.openPanna) && known(b.closePanna) ? "FS:" + b.openPanna + "-" + b.closePanna : null;
            default -> null;
        };
    }

    private static String tagged(String tag, String number) { return number == null ? null : tag + number; }

    private static String first(String a, String b) { return known(a) ? a : known(b) ? b : null; }

    private static String group(Bid b) { return b.type + "|" + (sessionless(b.type) ? "" : b.session); }

    /** At most N distinct numbers per type and session per day, counting the numbers the user already holds. */
    private String checkCoverage(List<Bid> batch, List<Bid> held) {
        Map<String, Set<String>> fresh = new LinkedHashMap<>();
        Map<String, Bid> sample = new HashMap<>();
        for (Bid b : batch) {
            fresh.computeIfAbsent(group(b), k -> new LinkedHashSet<>()).add(coverageKey(b));
            sample.putIfAbsent(group(b), b);
        }
        for (Map.Entry<String, Set<String>> g : fresh.entrySet()) {
            Bid b = sample.get(g.getKey());
            int limit = switch (b.type) {
                case 1, 8, 9 -> coverage("single_digit", 4);
                case 2, 10 -> coverage("jodi", 40);
                case 3 -> coverage("single_panna", 40);
                case 4 -> coverage("double_panna", 13);
                case 5 -> coverage("triple_panna", 1);
                case 6 -> coverage("half_sangam", 15);
                default -> coverage("full_sangam", 8);
            };
            if (limit <= 0) continue;
            Set<String> before = new LinkedHashSet<>();
            for (Bid x : held) if (group(x).equals(g.getKey())) before.add(coverageKey(x));
            Set<String> all = new LinkedHashSet<>(before);
            all.addAll(g.getValue());
            if (all.size() <= limit) continue;
            int possible = switch (b.type) {
                case 1, 8, 9, 5 -> 10;
                case 2, 4, 10 -> 100;
                case 3 -> 120;
                default -> 0;
            };
            String of = limit + (possible > 0 ? " / " + possible : "");
            String typeName = TYPE_NAMES[b.type];
            boolean perSession = !sessionless(b.type);
            String other = b.session.equals("open") ? "CLOSE" : "OPEN";
            String scope = perSession ? "for the " + b.session.toUpperCase(Locale.ROOT) + " session" : "for this market";
            if (before.isEmpty()) {
                return "Fair-play limit: at most " + of + " " + typeName + " numbers " + scope + ". Please reduce your selection."
                        + (perSession ? " You can still place bets in the " + other + " session." : "");
            }
            return "Fair-play coverage limit reached for " + typeName + ". You already hold " + before.size() + " of " + of
                    + " allowed numbers " + scope + " today."
                    + (perSession ? " You can still bet on this game in the " + other + " session." : "");
        }
        return null;
    }

    /** The per market/session stake cap (coverage.max_total_stake_per_market), counting today's earlier bids. */
    private String checkStake(List<Bid> batch, List<Bid> held) {
        int cap = coverage("max_total_stake_per_market", 0);
        if (cap <= 0) return null;
        for (String session : new String[]{"open", "close"}) {
            BigDecimal before = BigDecimal.ZERO, added = BigDecimal.ZERO;
            for (Bid x : held) if (x.session.equals(session)) before = before.add(x.amount);
            for (Bid x : batch) if (x.session.equals(session)) added = added.add(x.amount);
            if (added.signum() > 0 && before.add(added).compareTo(BigDecimal.valueOf(cap)) > 0) {
                return "Daily stake limit reached for this market. Max ₹" + cap + " per session (already placed ₹"
                        + before.setScale(0, RoundingMode.HALF_UP).toPlainString() + ").";
            }
        }
        return null;
    }

    /** The user's bids on the date (yyyy-MM-dd, default today) and market type (default all), newest first. */
    private List<Bid> userBids(User u, JsonObject b) {
        String date = str(b, "date"), type = str(b, "market_type");
        LocalDate day = date == null || date.isEmpty() ? state.today() : LocalDate.parse(date);
        List<Bid> out = new ArrayList<>();
        for (Bid x : state.bids) {
            if (x.user == u && x.placedAt.toLocalDate().equals(day)
                    && (type == null || type.isEmpty() || x.market.type.equalsIgnoreCase(type))) out.add(x);
        }
        out.sort(Comparator.comparing((Bid x) -> x.placedAt).thenComparingInt(x -> x.id).reversed());
        return out;
    }

    private JsonObject getBidHistory(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        JsonArray arr = new JsonArray();
        for (Bid x : userBids(u, b)) {
            Result r = x.market.resultOn(x.placedAt.toLocalDate(), state.today());
            arr.add(obj("id", x.id, "game", x.market.name(), "market_type", x.market.type,
                    "game_type", TYPE_NAMES[x.type], "session", x.session,
                    "digits", obj("open_digit", x.openDigit, "close_digit", x.closeDigit, "open_panna", x.openPanna, "close_panna", x.closePanna),
                    "result", r == null ? null : r.toJson(), "amount", amount(x.amount), "winning_amount", amount(x.winning),
                    "is_winner", "win".equals(x.status), "status", x.status, "date", x.placedAt.toLocalDate(),
                    "time", x.placedAt.format(HHMM_A), "timestamp", x.placedAt.atZone(ZONE).toInstant().toEpochMilli()));
        }
        return ok(arr.isEmpty() ? "No bids found" : "Bid history fetched", obj("total_bids", arr.size(), "current_page", 1, "bids", arr));
    }

    private JsonObject getWinLossHistory(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        JsonArray arr = new JsonArray();
        for (Bid x : userBids(u, b)) {
            if ("pending".equals(x.status)) continue;
            arr.add(obj("game", x.market.name(), "game_type", TYPE_NAMES[x.type], "session", x.session,
                    "amount", amount(x.amount), "winning_amount", amount(x.winning), "status", x.status,
                    "bid_date", x.placedAt.toLocalDate(), "declare_at", x.settledAt.format(STAMP)));
        }
        return ok(arr.isEmpty() ? "No records found" : "History fetched", obj("history", arr));
    }

    // ---- markets, results, rates ----

    /** The markets of a type ("Market" = "market"), sorted by open time, each with today's result. */
    private JsonObject games(String type) {
        JsonArray arr = new JsonArray();
        LocalDate today = state.today();
        List<Market> list = new ArrayList<>();
        for (Market m : state.markets) if (m.type.equalsIgnoreCase(type)) list.add(m);
        list.sort(Comparator.comparing((Market m) -> m.open).thenComparing(m -> m.id));
        for (Market m : list) {
            JsonObject o = m.json.deepCopy();
            Result r = m.resultOn(today, today);
            o.add("result", r == null ? new Result().toJson() : r.toJson());
            arr.add(o);
        }
        JsonObject d = obj("games", arr);
        boolean knownType = false;
        for (String t : MARKET_TYPES) knownType |= t.equalsIgnoreCase(type);
        JsonObject out = ok(knownType ? "Games fetched" : "Unknown market type: " + type, d);
        if (!knownType) out.addProperty("success", false); // still with data.games = [], which the app reads unguarded
        return out;
    }

    private JsonObject getGames(JsonObject b) {
        String type = str(b, "market_type");
        return games(type == null || type.isEmpty() ? "market" : type);
    }

    private JsonObject getGameNameBySegment(JsonObject b) {
        String segment = str(b, "segment");
        return games("2".equals(segment) ? "starline" : "3".equals(segment) ? "galidesawar" : "1".equals(segment) ? "market" : "segment " + segment);
    }

    private JsonObject getResults(JsonObject b) {
        String date = str(b, "date");
        LocalDate today = state.today(), day = date == null || date.isEmpty() ? today : LocalDate.parse(date);
        int limit = parseInt(str(b, "limit"), Integer.MAX_VALUE);
        List<Map.Entry<LocalDateTime, JsonObject>> rows = new ArrayList<>();
        for (Market m : state.markets) {
            Result r = m.resultOn(day, today);
            if (r == null || !(r.openDeclared() || r.closeDeclared())) continue;
            JsonObject o = r.toJson();
            o.addProperty("game_name", m.name());
            o.addProperty("market_type", m.type);
            rows.add(Map.entry(r.declaredAt != null ? r.declaredAt : day.atTime(m.open), o));
        }
        rows.sort(Map.Entry.<LocalDateTime, JsonObject>comparingByKey().reversed());
        JsonArray arr = new JsonArray();
        for (int i = 0; i < rows.size() && i < limit; i++) arr.add(rows.get(i).getValue());
        return ok(arr.isEmpty() ? "No results found" : "Results fetched", obj("results", arr));
    }

    private JsonObject getGameRates(JsonObject b) {
        return ok("Game rates fetched", obj("rates", state.rates.deepCopy()));
    }

    private JsonObject getSettings(JsonObject b) { return ok("Settings fetched", state.settings.deepCopy()); }

    private JsonObject getContact(JsonObject b) { return ok("Contact fetched", state.contact.deepCopy()); }

    /** The current release; the app offers an update when its own version code is lower. */
    private JsonObject getAppVersion(JsonObject b) { return ok("App version fetched", state.appVersion.deepCopy()); }

    private JsonObject getNotifications(JsonObject b) {
        String userId = str(b, "user_id");
        int lastSeen = parseInt(str(b, "last_seen_id"), 0), unread = 0, maxId = 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.notifications) {
            JsonObject n = e.getAsJsonObject();
            String target = str(n, "user_id"); // broadcasts have none
            if (target == null || target.equals(userId)) list.add(n);
        }
        list.sort(Comparator.comparingInt((JsonObject n) -> n.get("id").getAsInt()).reversed());
        JsonArray arr = new JsonArray();
        for (JsonObject n : list) {
            int id = n.get("id").getAsInt();
            arr.add(obj("id", id, "title", str(n, "title"), "message", str(n, "message"),
                    "created_at", str(n, "created_at"), "is_read", id <= lastSeen));
            if (id > lastSeen) unread++;
            maxId = Math.max(maxId, id);
        }
        return ok("Notifications fetched", obj("notifications", arr, "unread_count", unread, "max_id", maxId));
    }

    // ---- wallet ----

    private JsonObject withdrawRequest(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        BigDecimal amt = dec(str(b, "amount"));
        if (amt == null || amt.signum() <= 0) return fail("Enter a valid amount");
        String from = str(state.settings, "withdraw_open_time"), to = str(state.settings, "withdraw_close_time");
        LocalTime now = state.now().toLocalTime();
        if (from != null && to != null && (now.isBefore(LocalTime.parse(from)) || !now.isBefore(LocalTime.parse(to)))) {
            return fail("Withdrawals are allowed only between " + from + " and " + to);
        }
        BigDecimal min = setting("min_withdraw"), max = setting("max_withdraw");
        if (min != null && amt.compareTo(min) < 0) return fail("Minimum withdrawal is ₹" + amount(min));
        if (max != null && amt.compareTo(max) > 0) return fail("Maximum withdrawal is ₹" + amount(max));
        if (u.balance.compareTo(amt) < 0) return fail("Insufficient balance. Current balance: ₹" + balance(u.balance));
        String method = str(b, "method");
        if ("bank".equalsIgnoreCase(method) && u.bank == null) return fail("Please add your bank details first");
        u.balance = u.balance.subtract(amt);
        Txn t = new Txn("debit", "withdraw", "pending", amt, state.now(), u);
        t.method = method;
        t.remark = str(b, "remark");
        u.withdrawals.add(t);
        u.passbook.add(t);
        return ok("Withdrawal request of ₹" + amount(amt) + " submitted. It will be processed soon.", null);
    }

    private JsonObject getWithdrawalHistory(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        int limit = parseInt(str(b, "limit"), 100);
        JsonArray arr = new JsonArray();
        for (int i = u.withdrawals.size() - 1; i >= 0 && arr.size() < limit; i--) arr.add(txnJson(u.withdrawals.get(i)));
        return ok(arr.isEmpty() ? "No withdrawals found" : "Withdrawals fetched", obj("items", arr));
    }

    /** A wallet movement as the app's Transaction: date yyyy-MM-dd, time HH:mm:ss. */
    private static JsonObject txnJson(Txn t) {
        return obj("type", t.type, "mode", t.mode, "method", t.method, "status", t.status, "amount", amount(t.amount),
                "remark", t.remark, "date", t.at.toLocalDate(), "time", t.at.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
    }

    /** The user's recorded deposit attempts (create_deposit.php), newest first, at most limit (default 100). */
    private JsonObject getDepositHistory(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        int limit = parseInt(str(b, "limit"), 100);
        JsonArray arr = new JsonArray();
        for (int i = state.deposits.size() - 1; i >= 0 && arr.size() < limit; i--) {
            Txn t = state.deposits.get(i);
            if (t.user == u) arr.add(txnJson(t));
        }
        return ok(arr.isEmpty() ? "No deposits found" : "Deposits fetched", obj("items", arr));
    }

    /** The passbook: the user's wallet movements on the date (yyyy-MM-dd, default today), newest first. */
    private JsonObject getTransactions(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        String date = str(b, "date");
        LocalDate day = date == null || date.isEmpty() ? state.today() : LocalDate.parse(date);
        JsonArray arr = new JsonArray();
        for (int i = u.passbook.size() - 1; i >= 0; i--) {
            Txn t = u.passbook.get(i);
            if (t.at.toLocalDate().equals(day)) arr.add(txnJson(t));
        }
        return ok(arr.isEmpty() ? "No transactions found" : "Transactions fetched", obj("items", arr));
    }

    /** Records the deposit attempt; the client's report alone credits nothing (verification is outside the app). */
    private JsonObject createDeposit(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        BigDecimal amt = dec(str(b, "amount"));
        if (amt == null || amt.signum() <= 0) return fail("Enter a valid amount");
        String utr = str(b, "utr"), txnId = str(b, "txn_id");
        for (Txn t : state.deposits) {
            if ((known(txnId) && txnId.equals(t.txnId)) || (known(utr) && utr.equals(t.utr))) {
                return ok("Deposit already recorded", null);
            }
        }
        String reported = str(b, "status");
        boolean cancelled = "cancelled".equalsIgnoreCase(reported) || "failed".equalsIgnoreCase(reported);
        Txn t = new Txn("credit", "deposit", cancelled ? "cancelled" : "pending", amt, state.now(), u);
        t.clientStatus = reported;
        t.utr = utr;
        t.txnId = txnId;
        state.deposits.add(t);
        u.passbook.add(t);
        return ok(!cancelled ? "Deposit recorded. It will be credited after verification." : "Deposit cancelled", null);
    }

    private JsonObject getBankDetails(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null || u.bank == null) return fail("No bank details found");
        return ok("Bank details fetched", obj("account_holder", str(u.bank, "account_holder"), "account_number", str(u.bank, "account_number"),
                "ifsc", str(u.bank, "ifsc"), "bank_name", str(u.bank, "bank_name"), "branch", str(u.bank, "branch")));
    }

    private JsonObject saveBankDetails(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        String holder = str(b, "account_holder"), number = str(b, "account_number"), ifsc = str(b, "ifsc");
        if (!known(holder) || !known(number) || !known(ifsc)) return fail("Account holder, account number and IFSC are required");
        JsonObject bank = new JsonObject();
        for (String k : new String[]{"account_holder", "account_number", "bank_name", "branch", "phonepe", "gpay", "paytm"}) {
            bank.addProperty(k, str(b, k));
        }
        bank.addProperty("ifsc", ifsc.toUpperCase(Locale.ROOT));
        u.bank = bank;
        return ok("Bank details saved successfully", null);
    }

    // ---- profile ----

    private JsonObject getProfile(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        return ok("Profile fetched", obj("name", u.name, "mobile", u.mobile, "email", u.email,
                "joined_date", u.joined == null ? null : u.joined.toString(), "status", u.status));
    }

    /** Changes the password after checking the current one; the new one is at least 4 characters, like the sign-up PIN. */
    private JsonObject changePassword(JsonObject b) {
        User u = state.user(str(b, "mobile"));
        if (u == null) return fail("User not found");
        String oldPassword = str(b, "old_password"), newPassword = str(b, "new_password");
        if (oldPassword == null || !hash(oldPassword).equals(u.passwordHash)) return fail("Current password is incorrect");
        if (newPassword == null || newPassword.length() < 4) return fail("New password must be at least 4 characters");
        u.passwordHash = hash(newPassword);
        return ok("Password changed successfully", null);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : new BigDecimal(s).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return fallback;
        }
    }
}
