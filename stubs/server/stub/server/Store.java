package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN state (see {@link StubServer}): the accounts, sessions and organisation that the
 * stand-in servers answer from. Areas add their own lists. Everything lives in memory and is
 * changed by the requests; {@link #seed} puts in one office with a few people.
 */
public class Store {

    /** A person of the organisation; the first one can log in. */
    public static class User {
        public long seq;
        public String id, domain, password, name, position, node;
        public boolean otp;
        /** Login answers E0011 (the password must be changed first). */
        public boolean passwordExpired;
        public String otpCode = "123456";

        public String mail() {
            return id + "@" + domain;
        }
    }

    public final List<User> users = new ArrayList<>();
    /** deviceid -> user seq, for each registered device. */
    public final Map<String, Long> devices = new HashMap<>();
    /** access token -> user seq. */
    public final Map<String, Long> tokens = new HashMap<>();
    /** validationKey -> user seq while an OTP step is open. */
    public final Map<String, Long> otpWaits = new HashMap<>();
    /** The version the version server announces; the app asks for an update when it is newer. */
    public int latestVersion = 129;
    public String orgKey = "org-1";
    /** Named lists and objects that the areas keep. */
    public final Map<String, List<JSONObject>> lists = new HashMap<>();
    /** The areas' seeds, run again at each {@link #seed}. */
    public final List<Runnable> seeders = new ArrayList<>();
    private long mNextNo = 5000;

    public Store() {
        seed();
    }

    public void seed() {
        users.clear();
        devices.clear();
        tokens.clear();
        lists.clear();
        latestVersion = 129;
        add(1001, "kim", "Kim Minsu", "Manager", "Sales");
        add(1002, "lee", "Lee Jiyoung", "Staff", "Sales");
        add(1003, "park", "Park Junho", "Director", "Development");
        users.get(0).password = "pass1234";
        seeders.forEach(Runnable::run);
    }

    private void add(long seq, String id, String name, String position, String node) {
        User u = new User();
        u.seq = seq;
        u.id = id;
        u.domain = "example.org";
        u.password = "secret-" + id;
        u.name = name;
        u.position = position;
        u.node = node;
        users.add(u);
    }

    public User user(long seq) {
        for (User u : users) {
            if (u.seq == seq) return u;
        }
        return null;
    }

    /** The login name as typed: "id@domain", or the id alone. */
    public User byLogin(String login) {
        for (User u : users) {
            if (u.mail().equalsIgnoreCase(login) || u.id.equalsIgnoreCase(login)) return u;
        }
        return null;
    }

    /** The user of the office API's headers (X-HW-USERID/X-HW-DOMAIN with a token we issued). */
    public User caller(StubServer.Req req) {
        Long seq = tokens.get(req.headers.getOrDefault("x-hw-access-token", ""));
        return seq == null ? null : user(seq);
    }

    public List<JSONObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public long nextNo() {
        return ++mNextNo;
    }
}
