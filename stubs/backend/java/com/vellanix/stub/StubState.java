/*
 * Backend stand-in for tests and local runs (not the real server): the in-memory state of the
 * stub backend, seeded from seed.json. Users, markets, results, bids, withdrawals and deposits
 * live here; all times are Asia/Kolkata and come from a clock that tests can set.
 */
package com.vellanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.*;

final class StubState {
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    /** Market times are "hh:mm a" English, e.g. "09:30 AM". */
    static final DateTimeFormatter MARKET_TIME = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("h:mm a").toFormatter(Locale.ENGLISH);
    static final String[] MARKET_TYPES = {"market", "starline", "galidesawar"};
    /** Bid type names by game_type code, as in BetLimitValidator / FairPlayMessages. */
    static final String[] TYPE_NAMES = {"Game", "Single Digit", "Jodi", "Single Panna", "Double Panna",
            "Triple Panna", "Half Sangam", "Full Sangam", "Left Digit", "Right Digit", "Jodi Galidesawar"};

    static final class User {
        int id;
        String name, mobile, passwordHash, status = "Active", firebaseToken;
        String email;
        LocalDate joined;
        BigDecimal balance = BigDecimal.ZERO;
        JsonObject bank;
        final List<Txn> withdrawals = new ArrayList<>();
        /** Every wallet movement (bids, wins, withdrawals, deposits, bonus), oldest first: the passbook. */
        final List<Txn> passbook = new ArrayList<>();
    }

    static final class Market {
        int id;
        String type;
        JsonObject json; // the seed object without "result"
        LocalTime open, close;
        Result seededToday; // an undated seed result counts for whatever day "today" is
        final Map<LocalDate, Result> results = new HashMap<>();

        String name() { return json.get("game_name").getAsString(); }

        boolean enabled() {
            return "1".equals(json.get("market_status").getAsString().trim()) && json.get("is_available").getAsBoolean();
        }

        LocalDateTime openAt(LocalDate d) { return d.atTime(open); }

        /** A close time more than 12 h before the open time is on the next day. */
        LocalDateTime closeAt(LocalDate d) {
            LocalDateTime o = openAt(d), c = d.atTime(close);
            return !c.isAfter(o) && Duration.between(c, o).toMinutes() > 720 ? c.plusDays(1) : c;
        }

        Result resultOn(LocalDate d, LocalDate today) {
            Result r = results.get(d);
            return r != null ? r : d.equals(today) ? seededToday : null;
        }
    }

    static final class Result {
        String openPanna, openDigit, closeDigit, closePanna;
        LocalDateTime declaredAt;

        boolean openDeclared() { return known(openDigit) || known(openPanna); }

        boolean closeDeclared() { return known(closeDigit) || known(closePanna); }

        JsonObject toJson() {
            return obj("open_panna", known(openPanna) ? openPanna : null, "open_digit", known(openDigit) ? openDigit : null,
                    "close_digit", known(closeDigit) ? closeDigit : null, "close_panna", known(closePanna) ? closePanna : null);
        }
    }

    static final class Bid {
        int id, type;
        User user;
        Market market;
        String session, openDigit, closeDigit, openPanna, closePanna, status = "pending";
        BigDecimal amount, winning = BigDecimal.ZERO;
        LocalDateTime placedAt, settledAt;
    }

    /**
     * A withdrawal (type "debit", mode "withdraw"), a deposit attempt (type "credit", mode "deposit") or
     * another passbook entry (a bid batch, a win, the welcome bonus).
     */
    static final class Txn {
        final String type, mode;
        String status, method, remark, utr, txnId, clientStatus;
        final BigDecimal amount;
        final LocalDateTime at;
        final User user;

        Txn(String type, String mode, String status, BigDecimal amount, LocalDateTime at, User user) {
            this.type = type;
            this.mode = mode;
            this.status = status;
            this.amount = amount;
            this.at = at;
            this.user = user;
        }
    }

    private Clock clock = Clock.system(ZONE);
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Market> markets = new ArrayList<>();
    final List<Bid> bids = new ArrayList<>();
    final List<Txn> deposits = new ArrayList<>();
    /** Successful place_bid_batch answers by "mobile|client_request_id", replayed on a retry. */
    final Map<String, JsonObject> batches = new HashMap<>();
    JsonObject settings = new JsonObject(), contact = new JsonObject();
    /** The current app release (version_code, version_name, apk_url, force_update, message). */
    JsonObject appVersion = new JsonObject();
    JsonArray rates = new JsonArray(), notifications = new JsonArray();
    int nextUserId = 1, nextBidId = 1;

    static StubState load(Path seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedPath, StandardCharsets.UTF_8)).getAsJsonObject();
        StubState s = new StubState();
        JsonObject all = seed.has("markets") ? seed.getAsJsonObject("markets") : new JsonObject();
        int nextMarketId = 1;
        for (String type : MARKET_TYPES) {
            if (!all.has(type)) continue;
            for (JsonElement e : all.getAsJsonArray(type)) {
                JsonObject j = e.getAsJsonObject().deepCopy();
                Market m = new Market();
                m.type = type;
                m.id = j.has("id") ? j.get("id").getAsInt() : nextMarketId;
                nextMarketId = Math.max(nextMarketId, m.id + 1);
                JsonElement res = j.remove("result");
                j.addProperty("id", m.id);
                if (!j.has("market_status")) j.addProperty("market_status", "1");
                if (!j.has("is_available")) j.addProperty("is_available", true);
                if (!j.has("chart_url")) j.addProperty("chart_url", "");
                m.json = j;
                m.open = LocalTime.parse(j.get("open_time").getAsString().trim(), MARKET_TIME);
                m.close = LocalTime.parse(j.get("close_time").getAsString().trim(), MARKET_TIME);
                if (res != null && res.isJsonObject()) {
                    JsonObject r = res.getAsJsonObject();
                    Result result = new Result();
                    result.openPanna = str(r, "open_panna");
                    result.openDigit = str(r, "open_digit");
                    result.closeDigit = str(r, "close_digit");
                    result.closePanna = str(r, "close_panna");
                    String date = str(r, "date");
                    if (date == null) m.seededToday = result;
                    else m.results.put(LocalDate.parse(date), result);
                }
                s.markets.add(m);
            }
        }
        if (seed.has("game_rates")) s.rates = seed.getAsJsonArray("game_rates");
        if (seed.has("settings")) s.settings = seed.getAsJsonObject("settings");
        if (seed.has("contact")) s.contact = seed.getAsJsonObject("contact");
        if (seed.has("app_version")) s.appVersion = seed.getAsJsonObject("app_version");
        if (seed.has("notifications")) s.notifications = seed.getAsJsonArray("notifications");
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject j = e.getAsJsonObject();
                User u = s.addUser(str(j, "name"), str(j, "mobile"), str(j, "password"), dec(str(j, "balance")));
                if (j.has("user_id")) u.id = j.get("user_id").getAsInt();
                s.nextUserId = Math.max(s.nextUserId, u.id + 1);
                if (str(j, "status") != null) u.status = str(j, "status");
                u.email = str(j, "email");
                if (str(j, "joined_date") != null) u.joined = LocalDate.parse(str(j, "joined_date"));
                if (j.has("bank")) u.bank = j.getAsJsonObject("bank");
            }
        }
        return s;
    }

    void setClock(Clock c) { clock = c; }

    Clock clock() { return clock; }

    /** Now in Asia/Kolkata, whatever zone the clock carries. */
    LocalDateTime now() { return LocalDateTime.ofInstant(clock.instant(), ZONE); }

    LocalDate today() { return now().toLocalDate(); }

    User addUser(String name, String mobile, String password, BigDecimal balance) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.mobile = mobile;
        u.passwordHash = hash(password);
        u.balance = balance == null ? BigDecimal.ZERO : balance;
        u.joined = today();
        users.put(mobile, u);
        return u;
    }

    /** Records a completed wallet movement of the user in the passbook. */
    Txn log(User u, String type, String mode, BigDecimal amount, String remark) {
        Txn t = new Txn(type, mode, "success", amount, now(), u);
        t.remark = remark;
        u.passbook.add(t);
        return t;
    }

    User user(String mobile) { return mobile == null ? null : users.get(mobile.trim()); }

    /** Market names match case- and space-insensitively over all market types. */
    Market marketByName(String name) {
        if (name == null) return null;
        String key = norm(name);
        for (Market m : markets) if (norm(m.name()).equals(key)) return m;
        return null;
    }

    /** Admin side: declares (or completes) a result and settles the pending bids it decides. */
    int declareResult(String gameName, LocalDate date, String openPanna, String openDigit, String closeDigit, String closePanna) {
        Market m = marketByName(gameName);
        if (m == null) throw new IllegalArgumentException("Market not found: " + gameName);
        LocalDate d = date == null ? today() : date;
        Result old = m.resultOn(d, today()), r = new Result();
        r.openPanna = openPanna != null ? openPanna : old == null ? null : old.openPanna;
        r.openDigit = openDigit != null ? openDigit : old == null ? null : old.openDigit;
        r.closeDigit = closeDigit != null ? closeDigit : old == null ? null : old.closeDigit;
        r.closePanna = closePanna != null ? closePanna : old == null ? null : old.closePanna;
        r.declaredAt = now();
        m.results.put(d, r);
        int settled = 0;
        for (Bid b : bids) {
            if (b.market == m && b.placedAt.toLocalDate().equals(d) && "pending".equals(b.status) && settle(b, r)) settled++;
        }
        return settled;
    }

    /** Admin side: the oldest pending deposit of the user is verified and credited. */
    void approveDeposit(String mobile) {
        User u = user(mobile);
        Txn t = deposits.stream().filter(d -> d.user == u && "pending".equals(d.status)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No pending deposit for " + mobile));
        t.status = "success";
        u.balance = u.balance.add(t.amount);
    }

    /** Admin side: settles the oldest pending withdrawal; a rejected one is refunded with its passbook line. */
    Map<String, String> settleWithdrawal(String mobile, boolean approved) {
        User u = user(mobile);
        Txn t = u == null ? null : u.withdrawals.stream().filter(w -> "pending".equals(w.status)).findFirst().orElse(null);
        if (t == null) throw new IllegalArgumentException("No pending withdrawal for " + mobile);
        t.status = approved ? "success" : "rejected";
        if (!approved) {
            u.balance = u.balance.add(t.amount);
            log(u, "credit", "refund", t.amount, "Withdrawal rejected, amount refunded");
        }
        return Map.of("type", "withdraw", "amount", t.amount.stripTrailingZeros().toPlainString(), "status", t.status);
    }

    /** Settles the bid when the result decides it; false while the needed part is still undeclared. */
    private boolean settle(Bid b, Result r) {
        boolean open = "open".equals(b.session);
        String bet, drawn;
        switch (b.type) {
            case 1 -> { bet = open ? or(b.openDigit, b.closeDigit) : or(b.closeDigit, b.openDigit); drawn = open ? r.openDigit : r.closeDigit; }
            case 3, 4, 5 -> { bet = open ? or(b.openPanna, b.closePanna) : or(b.closePanna, b.openPanna); drawn = open ? r.openPanna : r.closePanna; }
            case 2, 10 -> { bet = jodi(b.openDigit, b.closeDigit); drawn = jodi(r.openDigit, r.closeDigit); }
            case 6 -> {
                boolean openHalf = known(b.openDigit);
                bet = openHalf ? b.openDigit + "-" + b.closePanna : b.openPanna + "-" + b.closeDigit;
                drawn = openHalf ? pair(r.openDigit, r.closePanna) : pair(r.openPanna, r.closeDigit);
            }
            case 7 -> { bet = b.openPanna + "-" + b.closePanna; drawn = pair(r.openPanna, r.closePanna); }
            case 8 -> { bet = or(b.openDigit, b.closeDigit); drawn = r.openDigit; }
            case 9 -> { bet = or(b.closeDigit, b.openDigit); drawn = r.closeDigit; }
            default -> { return false; }
        }
        if (!known(drawn)) return false;
        boolean win = drawn.trim().equals(bet == null ? null : bet.trim());
        b.status = win ? "win" : "loss";
        b.settledAt = now();
        if (win) {
            b.winning = payout(b.type, b.amount);
            b.user.balance = b.user.balance.add(b.winning);
            log(b.user, "credit", "winning", b.winning, "Won on " + b.market.name() + " (" + TYPE_NAMES[b.type] + ")");
        }
        return true;
    }

    /** amount x win / bet of the matching game rate. */
    private BigDecimal payout(int type, BigDecimal amount) {
        String key = switch (type) {
            case 2, 10 -> "jodi";
            case 3 -> "single panna";
            case 4 -> "double panna";
            case 5 -> "triple panna";
            case 6 -> "half sangam";
            case 7 -> "full sangam";
            default -> "single digit";
        };
        for (JsonElement e : rates) {
            JsonObject rate = e.getAsJsonObject();
            if (str(rate, "name").toLowerCase(Locale.ROOT).contains(key)) {
                return amount.multiply(dec(str(rate, "win"))).divide(dec(str(rate, "bet")), 2, RoundingMode.HALF_UP);
            }
        }
        return BigDecimal.ZERO;
    }

    /** A JSON object from key, value, key, value...; values are JSON elements, numbers, booleans, strings or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean bool) o.addProperty(k, bool);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    /** Declared unless null, blank or only dashes/stars ("-", "---", "***"). */
    static boolean known(String s) {
        return s != null && !s.isBlank() && !s.trim().chars().allMatch(c -> c == '-' || c == '*');
    }

    private static String or(String a, String b) { return known(a) ? a : b; }

    private static String jodi(String open, String close) {
        if (known(open) && open.trim().length() == 2 && !known(close)) return open.trim();
        return known(open) && known(close) ? open.trim() + close.trim() : null;
    }

    private static String pair(String a, String b) { return known(a) && known(b) ? a.trim() + "-" + b.trim() : null; }

    static String norm(String s) { return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT); }

    /** The string value of a JSON primitive (number or string), trimmed; null when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString().trim();
    }

    /** A decimal from "1,250.50" or a number; null when absent or not numeric. */
    static BigDecimal dec(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return new BigDecimal(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest(("vellanix-stub:" + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
