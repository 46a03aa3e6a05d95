// Part of the stand-in for the bank's server (see BankServer.java): the services the app calls, working on the seed
// and on what this server has been sent since it started (registrations, MPINs, sync runs, requests).
//
// Dates, chosen as the app's code reads them:
//  - TRAN_DATE, TRAN_VALUEDATE, TRAN_CHQ_DATE, TRAN_MAXDATE, HOLSTATD_DATE, MNOT_DATE, statement periods: yyyyMMdd
//    (compared as text, and HolidayCalendar cuts year/month/day with substr).
//  - SYNCDATE (stored as USER_SYNC_DATE): "yyyyMMdd HH:mm:ss" - the screens split it on " " and ":", and
//    AppConfig.purgeOldTransactions takes the year from substring(0,4).
//  - Account dates in LCODEPB_USERACS (opened, maturity, ...): dd-MM-yyyy, as AccountDetails shows them unformatted.
//  - VLC SCHEDULE_DATE: dd-MM-yyyy, as the app sends it. Door-step request dates: dd-MM-yyyy.
// Refusals: result "0" + DISPLAY_MSG where the caller reads result (VALIDATE_INFO LOGIN, VLC_REQUEST); a non-2xx
// plain-text reply where the caller only looks at the error (the other services), so the user sees the reason.
package bankserver;

import bankserver.BankServer.Refusal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.*;

import static bankserver.BankServer.json;
import static bankserver.BankServer.table;

final class Services {
    static final int ACCOUNTS_PER_PAGE = 3, TRANS_PER_PAGE = 15;
    static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE,
            DMY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT),
            STAMP = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss");
    static final String[] USERACS_OPTIONAL = {"PERIOD", "PERIOD_IDEN", "INTRATE", "MAT_DATE", "AMT", "MAT_AMT", "REPAY_CLAUSE",
            "INST_AMT", "INST_FREQ", "INST_FROM_DATE", "LIMIT_AMT", "DRAWING_POWER", "INS_PREM_DATE"};
    static final String[] MBRN_COLUMNS = {"MBRN_CODE", "MBRN_NAME", "MBRN_ADDR1", "MBRN_ADDR2", "MBRN_ADDR3", "MBRN_CITY",
            "MBRN_PHONE1", "MBRN_PHONE2", "MBRN_FAX", "MBRN_FROMTIME_FN", "MBRN_UPTOTIME_FN", "MBRN_FROMTIME_AN",
            "MBRN_UPTOTIME_AN", "MBRN_FROMTIME_HD", "MBRN_UPTOTIME_HD", "MBRN_WEEK_HOL", "MBRN_IFSC", "MBRN_MICR", "MBRN_EMAIL_ID"};
    static final Map<String, String> DSB_TYPES = Map.of("CD", "Cash Deposit", "CW", "Cash Withdrawal",
            "CQBR", "Delivery of Cheque Book", "DDR", "Delivery of Demand Draft", "KYC", "KYC Document",
            "LCS", "Life Certificate Submission");
    static final List<String> VLC_DOCUMENTS = List.of("SELFIE", "SIGNATURE", "PAN");

    /** A device registered for a customer (GEN_INFO), its pending OTP and its MPIN. */
    static final class Device {
        String mobile, deviceId, otp, mpin;
        boolean otpVerified;
    }

    /** One sync: ACCOUNT_DTLS issues its TRAN_REF, TRAN_DTLS pages through a snapshot of the transactions. */
    static final class SyncRun {
        String ref, user, since, stamp, completed;
        List<Seed.Tran> trans;
    }

    record DsbRequest(String ref, String user, String type, String account, String amount, String remarks, String date) {}

    static final class Booking {
        String ref, user, account, ppo, state, date, slot, otp;
        boolean confirmed;
        final Map<String, byte[]> documents = new LinkedHashMap<>();
    }

    private final Seed seed;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<>();      // by customer id
    private final Map<String, SyncRun> runs = new HashMap<>();        // by TRAN_REF
    private final Map<String, SyncRun> openRuns = new HashMap<>();    // by customer id: the run ACCOUNT_DTLS pages are in
    private final Map<String, String> lastSync = new HashMap<>();     // by customer id: when SYNC_COMPLITE came
    private final List<DsbRequest> dsbRequests = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>(), statements = new ArrayList<>();
    private final Map<String, Booking> bookings = new HashMap<>();
    private int serial;
    private volatile String lastOtp;

    Services(Seed seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
    }

    String lastOtp() {
        return lastOtp;
    }

    Map<String, String> call(String service, Map<String, String> p) {
        if (service == null || service.isEmpty()) throw new Refusal(400, "No SERVICE in the request");
        return switch (service) {
            case "CUST_INFO" -> customerInfo(p);
            case "GEN_INFO" -> register(p);
            case "VALIDATE_INFO" -> validateInfo(p);
            case "VALIDATE_MPIN" -> setMpin(p);
            case "ACCOUNT_DTLS" -> accountDetails(p);
            case "TRAN_DTLS" -> transactions(p);
            case "SYNC_COMPLITE" -> syncComplete(p);
            case "GEN_ACC_STMT" -> statement(p);
            case "FEEDBACK" -> feedback(p);
            case "DSB_REQUEST" -> doorStep(p);
            case "VLC_REQUEST" -> lifeCertificate(p);
            default -> throw new Refusal(400, "Unknown service " + service);
        };
    }

    // ---------------------------------------------------------------- helpers

    /** The parameter's text, or null when missing, blank or the text "null". */
    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isBlank() || v.trim().equals("null") ? null : v.trim();
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(Objects.requireNonNullElse(opt(p, key), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> record(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) r.put(keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }

    private static Map<String, String> failed(String message) {
        return record("result", "0", "DISPLAY_MSG", message);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static String dmy(String yyyyMMdd) {
        return yyyyMMdd.isEmpty() ? "" : LocalDate.parse(yyyyMMdd, YMD).format(DMY);
    }

    /** A table row {dtl_num: n, dtl_ins_query: "v1,v2,...)"}: the tail the app appends to "INSERT OR REPLACE INTO T VALUES (". */
    private static Map<String, String> sqlRow(int n, Object... values) {
        StringJoiner j = new StringJoiner(",", "", ")");
        for (Object v : values) j.add(v instanceof Number ? v.toString() : "'" + String.valueOf(v).replace("'", "''") + "'");
        return record("dtl_num", String.valueOf(n), "dtl_ins_query", j.toString());
    }

    private Seed.Customer customer(Map<String, String> p) {
        String id = opt(p, "USER_ID");
        Seed.Customer c = id == null ? null : seed.customers.get(id);
        if (c == null) throw new Refusal(403, "Customer id " + id + " is not known to the bank");
        return c;
    }

    /** The customer's account with this full number, or null. */
    private Seed.Account ownAccount(Seed.Customer c, String full) {
        Seed.Account a = full == null ? null : seed.accounts.get(full);
        return a != null && a.holders.contains(c.id) ? a : null;
    }

    /** The device registered for the customer, refused unless the request comes from it. */
    private Device device(Seed.Customer c, Map<String, String> p) {
        Device d = devices.get(c.id);
        if (d == null || !d.deviceId.equals(Objects.toString(opt(p, "DEVICE_ID"), "")) || !d.mobile.equals(opt(p, "MOBILE_NO")))
            throw new Refusal(403, "This device is not registered for customer " + c.id + ". Please register again.");
        return d;
    }

    private String reference(String prefix) {
        return prefix + LocalDate.now().format(YMD) + String.format("%04d", ++serial);
    }

    /** Issues an OTP: prints the "SMS" and remembers it as the last one sent. */
    private String sendOtp(String mobile, String purpose) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        lastOtp = otp;
        System.out.println("[SMS to " + mobile + "] " + otp + " is your OTP for " + purpose + ". Do not share it with anyone.");
        return otp;
    }

    private static String masked(String mobile) {
        return "X".repeat(Math.max(0, mobile.length() - 4)) + mobile.substring(Math.max(0, mobile.length() - 4));
    }

    // ---------------------------------------------------------------- registration and login

    /** CUST_INFO {AC_NO}: the customers with this id, or the holders of this account; LCODEPB_CUSTID rows SL, ID, NAME. */
    private Map<String, String> customerInfo(Map<String, String> p) {
        String key = opt(p, "AC_NO");
        if (key == null) throw new Refusal(400, "Enter your customer id or account number");
        Set<Seed.Customer> found = new LinkedHashSet<>();
        for (Seed.Customer c : seed.customers.values()) if (c.id.equalsIgnoreCase(key)) found.add(c);
        for (Seed.Account a : seed.accounts.values())
            if (a.full.equals(key) || a.acnum.equals(key)) a.holders.forEach(h -> found.add(seed.customers.get(h)));
        if (found.isEmpty()) throw new Refusal(404, "No customer found for " + key);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Seed.Customer c : found) rows.add(record("SL", String.valueOf(rows.size() + 1), "ID", c.id, "NAME", c.name));
        return record("result", "1", "LCODEPB_CUSTID", table(rows));
    }

    /** GEN_INFO: registers this device for USER_ID if MOBILE_NO is the customer's, and sends an OTP. */
    private Map<String, String> register(Map<String, String> p) {
        Seed.Customer c = customer(p);
        if (!c.mobile.equals(opt(p, "MOBILE_NO")))
            throw new Refusal(403, "Mobile number " + opt(p, "MOBILE_NO") + " is not the one registered with the bank for customer " + c.id);
        Device d = devices.computeIfAbsent(c.id, k -> new Device());
        d.mobile = c.mobile;
        d.deviceId = Objects.toString(opt(p, "DEVICE_ID"), ""); // "null", empty and missing count as the same (no id)
        d.otp = sendOtp(c.mobile, "registering your passbook");
        d.otpVerified = false;
        return record("result", "1", "DISPLAY_MSG", "An OTP has been sent to your mobile " + masked(c.mobile));
    }

    /** VALIDATE_INFO, METHOD_NAME SUB {USER_OTP}, REGEN, or LOGIN {MPIN_NO}. */
    private Map<String, String> validateInfo(Map<String, String> p) {
        Seed.Customer c = customer(p);
        String method = p.getOrDefault("METHOD_NAME", "");
        if (method.equals("LOGIN")) return login(c, p);
        Device d = device(c, p);
        switch (method) {
            case "SUB" -> {
                if (d.otp == null || !d.otp.equals(opt(p, "USER_OTP")))
                    throw new Refusal(403, "Invalid OTP. Enter the OTP sent to your mobile, or regenerate it.");
                d.otp = null;
                d.otpVerified = true;
                return record("result", "1", "DISPLAY_MSG", "Mobile number verified. Set your MPIN.");
            }
            case "REGEN" -> {
                d.otp = sendOtp(c.mobile, "registering your passbook");
                d.otpVerified = false;
                return record("result", "1", "DISPLAY_MSG", "A new OTP has been sent to your mobile " + masked(c.mobile));
            }
            default -> throw new Refusal(400, "Unknown METHOD_NAME " + method);
        }
    }

    private Map<String, String> login(Seed.Customer c, Map<String, String> p) {
        int version;
        try {
            version = Integer.parseInt(p.getOrDefault("APP_VERSION", "").trim());
        } catch (NumberFormatException e) {
            version = Integer.MAX_VALUE; // version unknown: not forced
        }
        if (version < seed.minVersion) // an outdated app is told to update before its device and MPIN are checked
            return record("result", "1", "FORCE_UPDATE", "Y", "DISPLAY_MSG", "This version of the app is no longer supported. Please update it.");
        Device d;
        try {
            d = device(c, p);
        } catch (Refusal r) {
            return failed(r.getMessage());
        }
        if (d.mpin == null) return failed("No MPIN is set for this device. Generate an OTP and set your MPIN.");
        if (!d.mpin.equals(p.getOrDefault("MPIN_NO", ""))) return failed("Invalid MPIN. Please try again.");
        return record("result", "1", "FORCE_UPDATE", "", "DISPLAY_MSG", "Welcome, " + c.name,
                "DSB_ENABLED", c.dsb ? "1" : "0", "VLC_ENABLED", c.vlc ? "1" : "0", "VLC_MSG", c.vlcMessage);
    }

    /** VALIDATE_MPIN {NEW_MPIN, CONF_MPIN[, OLD_MPIN]}: without OLD_MPIN the device must have passed the OTP (SUB). */
    private Map<String, String> setMpin(Map<String, String> p) {
        Seed.Customer c = customer(p);
        Device d = device(c, p);
        String newMpin = p.get("NEW_MPIN");
        if (newMpin == null || newMpin.isEmpty()) throw new Refusal(400, "Enter the new MPIN");
        if (!newMpin.equals(p.get("CONF_MPIN"))) throw new Refusal(400, "The new MPIN and the confirmed MPIN do not match");
        if (p.containsKey("OLD_MPIN")) {
            if (d.mpin == null || !d.mpin.equals(p.get("OLD_MPIN"))) throw new Refusal(403, "The old MPIN is not correct");
        } else if (!d.otpVerified) {
            throw new Refusal(403, "Verify the OTP sent to your mobile before setting the MPIN");
        }
        d.mpin = newMpin;
        d.otpVerified = false;
        return record("result", "1", "DISPLAY_MSG", "Your MPIN has been set");
    }

    // ---------------------------------------------------------------- sync

    /**
     * ACCOUNT_DTLS {TOTAL_COUNT, CURRENT_COUNT, SYNCDATE (the last TRAN_MAXDATE the app stored), MNOT_SEQ_NUM, HOL_KEY,
     * STATE_KEY}: ACCOUNTS_PER_PAGE accounts a page, each page with the branches and account types its accounts use
     * (the app stores those only on pages that carry accounts). The first page opens the sync run (TRAN_REF) and carries
     * the party master, the notices, offers, states and holidays newer than the keys sent.
     */
    private Map<String, String> accountDetails(Map<String, String> p) {
        Seed.Customer c = customer(p);
        int current = Math.max(0, number(p, "CURRENT_COUNT"));
        SyncRun run = openRuns.get(c.id);
        if (current == 0 || run == null) {
            run = new SyncRun();
            run.ref = reference("SYN");
            run.user = c.id;
            run.since = opt(p, "SYNCDATE");
            runs.put(run.ref, run);
            openRuns.put(c.id, run);
        }
        List<Seed.Account> all = seed.accountsOf(c.id);
        int end = Math.min(all.size(), current + ACCOUNTS_PER_PAGE);
        List<Seed.Account> page = all.subList(Math.min(current, end), end);
        List<Map<String, String>> accounts = new ArrayList<>(), branches = new ArrayList<>(), types = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Seed.Account a : page) {
            accounts.add(userAccountRow(c, a, run.ref));
            if (seen.add("B" + a.branch)) {
                Map<String, String> row = record("dtl_info", "LCODEPB_MBRN");
                String[] values = seed.branches.get(a.branch);
                for (int i = 0; i < MBRN_COLUMNS.length; i++) row.put(MBRN_COLUMNS[i], values[i]);
                branches.add(row);
            }
            if (seen.add("T" + a.type)) {
                Seed.ActType t = seed.actypes.get(a.type);
                types.add(record("dtl_info", "G_LCODEPB_ACTYPE", "ACTYPE_CODE", t.code(), "ACTYPE_NAME", t.name(), "ACTYPE_CLASS", t.cls()));
            }
        }
        Map<String, String> r = record("result", "1", "TRAN_REF", run.ref, "TOTAL_COUNT", String.valueOf(all.size()),
                "CURRENT_COUNT", String.valueOf(end), "LCODEPB_USERACS", table(accounts), "LCODEPB_MBRN", table(branches),
                "G_LCODEPB_ACTYPE", table(types));
        if (current == 0) {
            String[] party = c.party;
            r.put("LCODEPB_PARTYMASTER", table(List.of(record("dtl_info", "LCODEPB_PARTYMASTER", "PARTYMAST_USERID", c.id,
                    "PARTYMAST_BRN_CODE", c.branch, "PARTYMAST_CLIENTCD", c.id, "PARTYMAST_CLIENTNAME", c.name,
                    "PARTYMAST_ADDR1", party[0], "PARTYMAST_ADDR2", party[1], "PARTYMAST_ADDR3", party[2], "PARTYMAST_ADDR4", party[3],
                    "PARTYMAST_CITY", party[4], "PARTYMAST_TEL_MOB", c.mobile, "PARTYMAST_TEL_RES", party[5],
                    "PARTYMAST_TEL_OFF", party[6], "PARTYMAST_MAILID", c.email))));
            List<Map<String, String>> rows = new ArrayList<>();
            int seq = number(p, "MNOT_SEQ_NUM");
            for (Seed.Notice n : seed.notices)  // MNOTIFY: SEQ_NUM, DTL_SL, USER_ID, DATE, MSG, DELETE
                if (n.seq() > seq && (n.user().equals("ALL") || n.user().equals(c.id)))
                    rows.add(sqlRow(rows.size() + 1, String.valueOf(n.seq()), "1", c.id, n.date(), n.text(), "0"));
            r.put("MNOTIFY", table(rows));
            rows = new ArrayList<>();
            for (Seed.Offer o : seed.offers)     // OFFER: SL, DESCN, URL
                rows.add(record("dtl_sl", o.sl(), "dtl_info", sqlRow(0, o.sl(), o.title(), baseUrl + "offers/" + o.sl() + ".html").get("dtl_ins_query")));
            r.put("OFFERS", table(rows));
            rows = new ArrayList<>();
            int stateKey = number(p, "STATE_KEY");
            for (Seed.State s : seed.states)     // STATE: CODE, NAME, UT_FLG, KEY
                if (s.key() > stateKey) rows.add(sqlRow(rows.size() + 1, s.code(), s.name(), s.ut(), s.key()));
            r.put("STATE", table(rows));
            rows = new ArrayList<>();
            List<Map<String, String>> holidayStates = new ArrayList<>();
            int holidayKey = number(p, "HOL_KEY");
            for (Seed.Holiday h : seed.holidays) // HOLIDAY: SL, DATE, HOLIDTLS, GLOBHOL, KEY; HOLIDAY_STATE: SL, DTL_SL, CODE
                if (h.sl() > holidayKey) {
                    rows.add(sqlRow(rows.size() + 1, h.sl(), h.date(), h.details(), h.global() ? "1" : "0", h.sl()));
                    for (int i = 0; i < h.states().size(); i++)
                        holidayStates.add(sqlRow(holidayStates.size() + 1, h.sl(), i + 1, h.states().get(i)));
                }
            r.put("HOLIDAY", table(rows));
            r.put("HOLIDAY_STATE", table(holidayStates));
        }
        return r;
    }

    /** A LCODEPB_USERACS row; columns named as the app's table (it maps them by PRAGMA order after col 0 dtl_info). */
    private Map<String, String> userAccountRow(Seed.Customer c, Seed.Account a, String ref) {
        Map<String, String> row = record("dtl_info", "LCODEPB_USERACS", "USERACS_USERID", c.id, "RUN_NO", ref,
                "USERACS_FULLACNUM", a.full, "USERACS_EFF_DATE", seed.today.format(DMY), "USERACS_BRNCODE", a.branch,
                "USERACS_ACTYPE", a.type, "USERACS_SUBTYPE", a.subtype, "USERACS_ACNUM", a.acnum, "USERACS_ACNAME", a.name,
                "USERACS_CURRCODE", a.currency, "USERACS_BAL", money(a.balance), "USERACS_ACOPDATE", dmy(a.opened));
        for (String column : USERACS_OPTIONAL) {
            String v = a.extra.getOrDefault(column.toLowerCase(), "");
            row.put("USERACS_" + column, column.endsWith("DATE") ? dmy(v) : v);
        }
        // AccountDetails shows USERACS_STOCK_DATE as the uncleared balance ("lblunclrBal"), so that is what goes there.
        row.put("USERACS_STOCK_DATE", a.extra.getOrDefault("uncleared", ""));
        for (String column : new String[]{"ODFORM_DATE", "RENEW_DATE", "EXP_DATE"}) row.put("USERACS_" + column, "");
        row.put("USERACS_AC_STATUS", a.extra.getOrDefault("ac_status", "Active"));
        return row;
    }

    /**
     * TRAN_DTLS {TRAN_REF, TOTAL_TRN_COUNT, CURRENT_TRN_COUNT, TRAN_MAX_DATE}: the customer's transactions in pages of
     * TRANS_PER_PAGE. The first page takes a snapshot of those dated after TRAN_MAX_DATE (or, when the app sends none, after
     * the SYNCDATE it gave ACCOUNT_DTLS); later pages page through that snapshot, since the app sends the first page's
     * TRAN_MAXDATE back as TRAN_MAX_DATE.
     */
    private Map<String, String> transactions(Map<String, String> p) {
        Seed.Customer c = customer(p);
        SyncRun run = runs.get(opt(p, "TRAN_REF"));
        if (run == null || !run.user.equals(c.id)) throw new Refusal(403, "Unknown sync reference " + opt(p, "TRAN_REF") + ". Please sync again.");
        int current = Math.max(0, number(p, "CURRENT_TRN_COUNT"));
        List<Seed.Tran> all = new ArrayList<>();
        for (Seed.Account a : seed.accountsOf(c.id)) all.addAll(a.trans);
        all.sort(Comparator.comparing((Seed.Tran t) -> t.ref).thenComparing(t -> t.account.full));
        if (current == 0 || run.trans == null) {
            String since = Objects.requireNonNullElse(opt(p, "TRAN_MAX_DATE"), Objects.requireNonNullElse(run.since, ""));
            String after = since.matches("\\d{8}") ? since : "";
            run.trans = all.stream().filter(t -> t.date.compareTo(after) > 0).toList();
            run.stamp = LocalDateTime.now().format(STAMP);
        }
        int end = Math.min(run.trans.size(), current + TRANS_PER_PAGE);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Seed.Tran t : run.trans.subList(Math.min(current, end), end)) // LCODEPB_TRAN columns in table order
            rows.add(sqlRow(rows.size() + 1, run.ref, String.valueOf(t.serial), t.account.full, t.date, t.ref, t.account.branch,
                    t.date, t.drcr, t.account.currency, money(t.amount), money(t.balance), t.cheque, t.cheque.isEmpty() ? "" : t.date,
                    t.remarks, "0", "0", String.valueOf(List.of("Cash", "Clearing", "Transfer").indexOf(t.kind) + 1))); // type code: 1 cash, 2 clearing, 3 transfer, 0 other
        String maxDate = all.isEmpty() ? Objects.requireNonNullElse(run.since, "") : all.get(all.size() - 1).date;
        return record("result", "1", "TRAN_REF", run.ref, "TOTAL_TRN_COUNT", String.valueOf(run.trans.size()),
                "CURRENT_TRN_COUNT", String.valueOf(end), "SYNCDATE", run.stamp, "TRAN_MAXDATE", maxDate,
                "LCODEPB_TRAN_INSERT", table(rows));
    }

    /** SYNC_COMPLITE {SYNC_STS "validateSyncSuccess", TRAN_REQ}: closes the customer's open sync run. */
    private Map<String, String> syncComplete(Map<String, String> p) {
        Seed.Customer c = customer(p);
        if (!"validateSyncSuccess".equals(p.get("SYNC_STS"))) throw new Refusal(400, "Unexpected SYNC_STS " + p.get("SYNC_STS"));
        String now = LocalDateTime.now().format(STAMP);
        SyncRun run = openRuns.remove(c.id);
        if (run != null) run.completed = now;
        lastSync.put(c.id, now);
        return record("result", "1", "DISPLAY_MSG", "Sync completed at " + now + (run == null ? "" : " (" + run.ref + ")"));
    }

    // ---------------------------------------------------------------- statement, feedback, door-step banking

    /**
     * GEN_ACC_STMT {STMT_ACC_NUM, STMT_FROM_DATE, STMT_UPTO_DATE (yyyyMMdd, both empty = all), STMT_NOTE_REQ, STMT_HEAD_REQ,
     * STMT_TYPE PDF|Excel, STMT_EMAIL_ID, STMT_UDA_DTL (the user's notes)}: records the request and writes the statement it
     * would mail to target/statements/<ref>.txt (PDF) or .csv (Excel). The app treats a reply without an error as sent.
     */
    private Map<String, String> statement(Map<String, String> p) {
        Seed.Customer c = customer(p);
        Seed.Account a = ownAccount(c, opt(p, "STMT_ACC_NUM"));
        if (a == null) throw new Refusal(403, "Account " + opt(p, "STMT_ACC_NUM") + " is not one of your accounts");
        String email = opt(p, "STMT_EMAIL_ID"), type = Objects.requireNonNullElse(opt(p, "STMT_TYPE"), "");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal(400, "Enter a valid e-mail address");
        if (!type.equals("PDF") && !type.equals("Excel")) throw new Refusal(400, "Statement type must be PDF or Excel");
        String from = Objects.requireNonNullElse(opt(p, "STMT_FROM_DATE"), ""), upto = Objects.requireNonNullElse(opt(p, "STMT_UPTO_DATE"), "");
        try {
            if (from.isEmpty() != upto.isEmpty()) throw new DateTimeParseException("one date missing", from + upto, 0);
            if (!from.isEmpty() && LocalDate.parse(from, YMD).isAfter(LocalDate.parse(upto, YMD)))
                throw new Refusal(400, "The statement's from date is after its to date");
        } catch (DateTimeParseException e) {
            throw new Refusal(400, "Invalid statement period " + from + " - " + upto);
        }
        boolean notes = "true".equalsIgnoreCase(p.get("STMT_NOTE_REQ"));
        Map<String, String> noteByTran = new HashMap<>();
        if (notes) for (Map<String, String> n : BankServer.parseTable(p.get("STMT_UDA_DTL"))) {
            // The app wraps each note as "![CDATA[...]]" (sic); the wrapper is dropped here.
            String note = n.getOrDefault("TRAN_UDAN_NOTE", "").replaceFirst("^<?!\\[CDATA\\[", "").replaceFirst("]]>?$", "");
            String head = n.getOrDefault("TRAN_UDAN_HEAD_CODE", "");
            noteByTran.put(n.get("TRAN_UDAN_DATE") + "/" + n.get("TRAN_UDAN_CBSREFNUM"), (head.isEmpty() || head.equals("null") ? "" : head + ": ") + note);
        }
        String ref = reference("STM"), sep = type.equals("Excel") ? "," : "\t";
        List<String> lines = new ArrayList<>(List.of("Statement " + ref + " of account " + a.full + " (" + seed.actypes.get(a.type).name() + ", " + a.name + ")",
                "To: " + c.name + " <" + email + ">", "Period: " + (from.isEmpty() ? "all transactions" : dmy(from) + " to " + dmy(upto)), "",
                String.join(sep, "Date", "Reference", "Cheque", "Particulars", "Debit", "Credit", "Balance") + (notes ? sep + "Note" : "")));
        int count = 0;
        for (Seed.Tran t : a.trans) {
            if (!from.isEmpty() && (t.date.compareTo(from) < 0 || t.date.compareTo(upto) > 0)) continue;
            String[] cells = {dmy(t.date), t.ref, t.cheque, t.remarks, t.drcr.equals("D") ? money(t.amount) : "",
                    t.drcr.equals("C") ? money(t.amount) : "", money(t.balance), noteByTran.getOrDefault(t.date + "/" + t.ref, "")};
            StringJoiner line = new StringJoiner(sep);
            for (int i = 0; i < (notes ? 8 : 7); i++) line.add(sep.equals(",") && cells[i].contains(",") ? "\"" + cells[i] + "\"" : cells[i]);
            lines.add(line.toString());
            count++;
        }
        try {
            Path file = Path.of("target", "statements", ref + (type.equals("Excel") ? ".csv" : ".txt"));
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        statements.add(record("ref", ref, "user", c.id, "account", a.full, "from", from, "upto", upto, "type", type, "email", email,
                "transactions", String.valueOf(count), "notes", String.valueOf(noteByTran.size())));
        return record("result", "1", "STMT_REF", ref, "DISPLAY_MSG",
                "The statement of account " + a.full + " (" + count + " transactions) will be mailed to " + email + ". Reference " + ref);
    }

    /** FEEDBACK {SUBJECT 1 Suggestions | 2 Assistance | 3 Others, MESSAGE}. */
    private Map<String, String> feedback(Map<String, String> p) {
        Seed.Customer c = customer(p);
        String subject = p.getOrDefault("SUBJECT", ""), message = opt(p, "MESSAGE");
        List<String> subjects = List.of("Suggestions", "Assistance", "Others");
        if (!subject.matches("[123]")) throw new Refusal(400, "Unknown feedback subject " + subject);
        if (message == null) throw new Refusal(400, "Please write your feedback");
        String ref = reference("FB");
        feedback.add(record("ref", ref, "user", c.id, "subject", subjects.get(subject.charAt(0) - '1'), "message", message,
                "date", LocalDateTime.now().format(STAMP)));
        return record("result", "1", "FEEDBACK_REF", ref, "DISPLAY_MSG", "Thank you for your feedback. Reference " + ref);
    }

    /**
     * DSB_REQUEST {SERVICE_TYPE CD|CW|CQBR|DDR|KYC|LCS, ACCOUNT_NUMBER, TRAN_AMOUNT (CD, CW, DDR), PAYEE_NAME, PAYEE_CITY (DDR),
     * REMARKS (KYC, LCS)}: records the request and answers its reference in DISPLAY_MSG. SERVICE_TYPE DSB_HIST: the
     * customer's requests, newest first, as the JSON array text DsbViewandClose parses (record.JSON).
     */
    private Map<String, String> doorStep(Map<String, String> p) {
        Seed.Customer c = customer(p);
        if (!c.dsb) throw new Refusal(403, "Door-step banking is not enabled for customer " + c.id);
        String type = p.getOrDefault("SERVICE_TYPE", "");
        if (type.equals("DSB_HIST")) {
            List<Map<String, String>> items = new ArrayList<>();
            for (int i = dsbRequests.size() - 1; i >= 0; i--) {
                DsbRequest d = dsbRequests.get(i);
                if (d.user().equals(c.id))
                    items.add(record("Service_Description", DSB_TYPES.get(d.type()), "Request_Date", d.date(), "Account_Number", d.account(),
                            "Amount", d.amount(), "No_Of_Leaves", d.type().equals("CQBR") ? "20" : ""));
            }
            return record("result", "1", "JSON", json(items));
        }
        if (!DSB_TYPES.containsKey(type)) throw new Refusal(400, "Unknown door-step service " + type);
        Seed.Account a = ownAccount(c, opt(p, "ACCOUNT_NUMBER"));
        if (a == null) throw new Refusal(403, "Select one of your accounts");
        boolean operative = seed.actypes.get(a.type).cls().equals("R");
        String amount = "";
        if (type.equals("CD") || type.equals("CW") || type.equals("DDR")) {
            BigDecimal value;
            try {
                value = new BigDecimal(Objects.requireNonNullElse(opt(p, "TRAN_AMOUNT"), "x"));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "Enter a valid amount");
            }
            if (value.signum() <= 0) throw new Refusal(400, "Enter an amount above zero");
            if (type.equals("CW") && (!operative || value.compareTo(a.balance) > 0))
                throw new Refusal(403, "Rs " + money(value) + " cannot be withdrawn from account " + a.full + " (available " + (operative ? money(a.balance) : "0.00") + ")");
            amount = money(value);
        }
        if (type.equals("CQBR") && !operative) throw new Refusal(403, "Cheque books are issued only for savings and current accounts");
        String remarks = type.equals("DDR") ? String.join(" ", Objects.requireNonNullElse(opt(p, "PAYEE_NAME"), ""), Objects.requireNonNullElse(opt(p, "PAYEE_CITY"), "")).trim()
                : Objects.requireNonNullElse(opt(p, "REMARKS"), "");
        String ref = reference("DSB");
        dsbRequests.add(new DsbRequest(ref, c.id, type, a.full, amount, remarks, LocalDate.now().format(DMY)));
        return record("result", "1", "DSB_REF", ref, "DISPLAY_MSG",
                "Your " + DSB_TYPES.get(type) + " request for account " + a.full + (amount.isEmpty() ? "" : " (Rs " + amount + ")")
                        + (remarks.isEmpty() ? "" : " (" + remarks + ")") + " is registered. Reference " + ref + ". Our agent will call you to fix the visit.");
    }

    // ---------------------------------------------------------------- video life certificate

    /** VLC_REQUEST, SERVICE_TYPE VLC_GET_DTL | VLC_SCH_DATE_VALID | VLC_GEN_OTP | VLC_FILE_UPLD | VLC_VALIDATE_OTP. */
    private Map<String, String> lifeCertificate(Map<String, String> p) {
        Seed.Customer c = customer(p);
        if (!c.vlc) return failed("Video life certificate is not enabled for customer " + c.id);
        String type = p.getOrDefault("SERVICE_TYPE", "");
        switch (type) {
            case "VLC_GET_DTL" -> {   // {ACCOUNT_NUMBER} -> JSON {STATE_LIST, TIMESLOT_LIST, DECLARATION_LIST, PPO_LIST}
                Seed.Account a = ownAccount(c, opt(p, "ACCOUNT_NUMBER"));
                if (a == null) return failed("Select one of your accounts");
                List<Map<String, String>> states = new ArrayList<>(), slots = new ArrayList<>(), lines = new ArrayList<>(), ppos = new ArrayList<>();
                seed.states.forEach(s -> states.add(record("STATE_CODE", s.code(), "STATE_DESCN", s.name())));
                seed.slots.forEach(s -> slots.add(record("TIMESLOT_CODE", s.code(), "TIMESLOT_NAME", s.text())));
                seed.declaration.forEach(d -> lines.add(record("VLCD_SL", d.code(), "VLCD_DETAIL", d.text())));
                // An account without pension orders gets an empty PPO_LIST (result "1"), so the screen clears its PPO spinner.
                seed.ppos.getOrDefault(a.full, List.of()).forEach(n -> ppos.add(record("PPO_NUMBER", n)));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("STATE_LIST", states);
                data.put("TIMESLOT_LIST", slots);
                data.put("DECLARATION_LIST", lines);
                data.put("PPO_LIST", ppos);
                return record("result", "1", "JSON", json(data));
            }
            case "VLC_SCH_DATE_VALID" -> {   // {SCHEDULE_DATE dd-MM-yyyy}
                String problem = scheduleProblem(opt(p, "SCHEDULE_DATE"), null);
                return problem != null ? failed(problem) : record("result", "1", "DISPLAY_MSG", "The date is available");
            }
            case "VLC_GEN_OTP" -> {   // {ACCOUNT_NUMBER, PPO_NUMBER, STATE, SCHEDULE_DATE, SCHEDULE_TIME} -> VLC_REF_NUMBER
                Seed.Account a = ownAccount(c, opt(p, "ACCOUNT_NUMBER"));
                if (a == null) return failed("Select one of your accounts");
                String ppo = opt(p, "PPO_NUMBER"), state = opt(p, "STATE"), slot = opt(p, "SCHEDULE_TIME");
                if (!seed.ppos.getOrDefault(a.full, List.of()).contains(ppo)) return failed("PPO number " + ppo + " is not paid into account " + a.full);
                if (seed.states.stream().noneMatch(s -> s.code().equals(state))) return failed("Select your state");
                if (seed.slots.stream().noneMatch(s -> s.code().equals(slot))) return failed("Select a time slot");
                String problem = scheduleProblem(opt(p, "SCHEDULE_DATE"), state);
                if (problem != null) return failed(problem);
                Booking b = new Booking();
                b.ref = reference("VLC");
                b.user = c.id; b.account = a.full; b.ppo = ppo; b.state = state; b.slot = slot;
                b.date = opt(p, "SCHEDULE_DATE");
                b.otp = sendOtp(c.mobile, "your video life certificate booking " + b.ref);
                bookings.put(b.ref, b);
                return record("result", "1", "VLC_REF_NUMBER", b.ref, "DISPLAY_MSG", "An OTP has been sent to your mobile " + masked(c.mobile));
            }
            case "VLC_FILE_UPLD" -> {   // {VLC_REF_NUMBER, DOC_CODE SELFIE|SIGNATURE|PAN, DOC_DATA Base64}
                Booking b = bookings.get(opt(p, "VLC_REF_NUMBER"));
                if (b == null || !b.user.equals(c.id)) return failed("Unknown booking reference " + opt(p, "VLC_REF_NUMBER"));
                if (b.confirmed) return failed("Booking " + b.ref + " is already confirmed");
                String code = p.getOrDefault("DOC_CODE", "");
                if (!VLC_DOCUMENTS.contains(code)) return failed("Unknown document " + code);
                byte[] data;
                try {
                    data = Base64.getMimeDecoder().decode(p.getOrDefault("DOC_DATA", ""));
                } catch (IllegalArgumentException e) {
                    return failed("The " + code + " image could not be read");
                }
                if (data.length == 0) return failed("The " + code + " image is empty");
                b.documents.put(code, data);
                return record("result", "1", "DISPLAY_MSG", code + " received (" + data.length + " bytes)");
            }
            case "VLC_VALIDATE_OTP" -> {   // {VLC_REF_NUMBER, OTP}
                Booking b = bookings.get(opt(p, "VLC_REF_NUMBER"));
                if (b == null || !b.user.equals(c.id)) return failed("Unknown booking reference " + opt(p, "VLC_REF_NUMBER"));
                if (b.confirmed) return failed("Booking " + b.ref + " is already confirmed");
                List<String> missing = VLC_DOCUMENTS.stream().filter(d -> !b.documents.containsKey(d)).toList();
                if (!missing.isEmpty()) return failed("Documents not received: " + String.join(", ", missing) + ". Please submit again.");
                if (!b.otp.equals(opt(p, "OTP"))) return failed("Invalid OTP");
                b.confirmed = true;
                String slotName = seed.slots.stream().filter(s -> s.code().equals(b.slot)).findFirst().map(Seed.Item::text).orElse(b.slot);
                return record("result", "1", "DISPLAY_MSG", "Your video life certificate call is booked for " + b.date + ", " + slotName
                        + " (PPO " + b.ppo + "). Reference " + b.ref + ".");
            }
            default -> {
                return failed("Unknown life certificate service " + type);
            }
        }
    }

    /** Why a VLC date (dd-MM-yyyy) cannot be booked, or null: it must be after today and not a bank holiday (in the state, if given). */
    private String scheduleProblem(String text, String state) {
        LocalDate date;
        try {
            date = LocalDate.parse(Objects.requireNonNullElse(text, ""), DMY);
        } catch (DateTimeParseException e) {
            return "Enter the date as dd-MM-yyyy";
        }
        if (!date.isAfter(LocalDate.now())) return "Choose a date after today";
        String ymd = date.format(YMD);
        for (Seed.Holiday h : seed.holidays)
            if (h.date().equals(ymd) && (state == null || h.global() || h.states().contains(state)))
                return text + " is a bank holiday (" + h.details() + "). Choose another date.";
        return null;
    }

    // ---------------------------------------------------------------- offers

    /** The page an offer's OFFER_URL points at: /offers/<serial>.html. */
    String offerPage(String name) {
        Seed.Offer o = seed.offers.stream().filter(x -> (x.sl() + ".html").equals(name)).findFirst()
                .orElseThrow(() -> new Refusal(404, "No offer page " + name));
        String title = BankServer.xmlEscape(o.title());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + BankServer.xmlEscape(o.text()) + "</p></body></html>";
    }
}
