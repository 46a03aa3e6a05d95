// Part of the stand-in for the bank's server (see BankServer.java): the bank's data as read from stubs/bank-seed.txt,
// whose top comment describes the format. Loaded afresh on every start; the services never change it.
package bankserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Seed {
    static final class Customer {
        String id, name, mobile, email, branch, vlcMessage;
        boolean dsb, vlc;
        String[] party = new String[7]; // address 1-4, city, phone (residence), phone (office)
    }

    static final class Account {
        String full, branch, type, acnum, subtype, name, currency, opened;
        List<String> holders;
        BigDecimal balance;                              // after the last transaction
        final Map<String, String> extra = new LinkedHashMap<>();
        final List<Tran> trans = new ArrayList<>();
    }

    static final class Tran {
        Account account;
        String date, drcr, kind, cheque, remarks, ref;   // ref: yyyyMMdd + serial in the account, sorts by time
        BigDecimal amount, balance;
        int serial;
    }

    record ActType(String code, String name, String cls) {}
    record Notice(int seq, String user, String date, String text) {}
    record Offer(String sl, String title, String text) {}
    record State(String code, String name, String ut, int key) {}
    record Holiday(int sl, String date, boolean global, List<String> states, String details) {}
    record Item(String code, String text) {}             // a VLC time slot or declaration line

    final LocalDate today;
    int minVersion;
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, String[]> branches = new LinkedHashMap<>(); // LCODEPB_MBRN columns in table order
    final Map<String, ActType> actypes = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Offer> offers = new ArrayList<>();
    final List<State> states = new ArrayList<>();
    final List<Holiday> holidays = new ArrayList<>();
    final List<Item> slots = new ArrayList<>(), declaration = new ArrayList<>();
    final Map<String, List<String>> ppos = new HashMap<>();

    private Seed(LocalDate today) {
        this.today = today;
    }

    static Seed load(Path file, LocalDate today) throws IOException {
        Seed seed = new Seed(today);
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
            try {
                seed.add(f);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + " line " + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        for (Account a : seed.accounts.values()) {
            a.trans.sort(Comparator.comparing(t -> t.date)); // stable: same-day transactions keep the file's order
            BigDecimal balance = a.balance;
            int serial = 0;
            for (Tran t : a.trans) {
                t.serial = ++serial;
                t.ref = t.date + String.format("%04d", t.serial);
                balance = t.drcr.equals("C") ? balance.add(t.amount) : balance.subtract(t.amount);
                t.balance = balance;
            }
            a.balance = balance;
        }
        return seed;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "app" -> minVersion = Integer.parseInt(need(f, 2)[1]);
            case "customer" -> {
                need(f, 9);
                Customer c = new Customer();
                c.id = f[1]; c.name = f[2]; c.mobile = f[3]; c.email = f[4]; c.branch = f[5];
                c.dsb = f[6].equals("1"); c.vlc = f[7].equals("1"); c.vlcMessage = f[8];
                Arrays.fill(c.party, "");
                customers.put(c.id, c);
            }
            case "party" -> customer(need(f, 9)[1]).party = Arrays.copyOfRange(f, 2, 9);
            case "branch" -> branches.put(f[1], Arrays.copyOfRange(need(f, 20), 1, 20));
            case "actype" -> actypes.put(f[1], new ActType(f[1], need(f, 4)[2], f[3]));
            case "account" -> {
                need(f, 12);
                Account a = new Account();
                a.full = f[1]; a.holders = List.of(f[2].split("\\s*,\\s*")); a.branch = f[3]; a.type = f[4];
                a.acnum = f[5]; a.subtype = f[6]; a.name = f[7]; a.currency = f[8];
                a.balance = new BigDecimal(f[9]); a.opened = date(f[10]);
                for (String h : a.holders) customer(h);
                if (!branches.containsKey(a.branch) || !actypes.containsKey(a.type)) throw new IllegalArgumentException("unknown branch or type");
                for (int i = 11; i < f.length; i++) {
                    String[] kv = f[i].split("=", 2);
                    a.extra.put(kv[0], kv[0].endsWith("_date") ? date(kv[1]) : kv[1]);
                }
                accounts.put(a.full, a);
            }
            case "tran" -> {
                need(f, 8);
                Tran t = new Tran();
                t.account = account(f[1]); t.date = date(f[2]); t.drcr = f[3]; t.amount = new BigDecimal(f[4]);
                t.kind = f[5]; t.cheque = f[6]; t.remarks = f[7];
                if (!t.drcr.equals("C") && !t.drcr.equals("D")) throw new IllegalArgumentException("D or C expected");
                t.account.trans.add(t);
            }
            case "notice" -> notices.add(new Notice(Integer.parseInt(need(f, 5)[1]), f[2], date(f[3]), f[4]));
            case "offer" -> offers.add(new Offer(need(f, 4)[1], f[2], f[3]));
            case "state" -> states.add(new State(need(f, 5)[1], f[2], f[3], Integer.parseInt(f[4])));
            case "holiday" -> holidays.add(new Holiday(Integer.parseInt(need(f, 6)[1]), date(f[2]), f[3].equals("1"),
                    f[4].equals("-") ? List.of() : List.of(f[4].split("\\s*,\\s*")), f[5]));
            case "vlcslot" -> slots.add(new Item(need(f, 3)[1], f[2]));
            case "vlcdecl" -> declaration.add(new Item(need(f, 3)[1], f[2]));
            case "ppo" -> ppos.computeIfAbsent(account(need(f, 3)[1]).full, k -> new ArrayList<>()).add(f[2]);
            default -> throw new IllegalArgumentException("unknown record kind " + f[0]);
        }
    }

    private static String[] need(String[] f, int count) {
        if (f.length < count) throw new IllegalArgumentException(f[0] + " needs " + (count - 1) + " fields");
        return f;
    }

    private Customer customer(String id) {
        Customer c = customers.get(id);
        if (c == null) throw new IllegalArgumentException("unknown customer " + id);
        return c;
    }

    private Account account(String full) {
        Account a = accounts.get(full);
        if (a == null) throw new IllegalArgumentException("unknown account " + full);
        return a;
    }

    /** A seed date (yyyyMMdd, T+n / T-n, or YYYYMMdd) as yyyyMMdd. */
    private String date(String text) {
        if (text.isEmpty()) return "";
        if (text.startsWith("T")) return today.plusDays(Integer.parseInt(text.substring(1))).format(DateTimeFormatter.BASIC_ISO_DATE);
        if (text.startsWith("YYYY")) text = today.getYear() + text.substring(4);
        return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    List<Account> accountsOf(String customerId) {
        return accounts.values().stream().filter(a -> a.holders.contains(customerId)).toList();
    }
}
