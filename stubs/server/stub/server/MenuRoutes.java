package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for the main screen and its settings: the menu server's
 * drawer menus, the board list, the alarm server's notification history (port 8443), the push
 * kinds a user turns on or off, and the crash logs the app sends on its next start.
 */
public class MenuRoutes {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss Z");
    static final String[] KINDS = {"mailalarm_use", "bbsalarm_use", "eaalarm_use", "cmsgalarm_use", "sharealarm_use",
            "groupalarm_use", "newsalarm_use"};

    public static void install(StubServer s) {
        Store st = s.store;
        Runnable seed = () -> seed(st);
        st.seeders.add(seed);
        seed.run();

        // the menu server: the office's menus with their order on the phone (Authorization: Device <device id>)
        s.route("/personal/menu/mobile", r -> {
            if (device(st, r) == null) return denied();
            JSONArray out = new JSONArray();
            for (JSONObject m : st.list("menus")) out.put(m);
            return out;
        });

        s.route("/BBS/getBoardList", r -> {
            if (st.caller(r) == null) return fail("E001", "Session expired");
            JSONObject lists = new JSONObject().put("migration_flag", JSONObject.NULL);
            for (String kind : new String[]{"const", "group"}) {
                JSONArray nodes = new JSONArray();
                for (JSONObject b : st.list("boards")) {
                    if (!kind.equals(b.getString("kind"))) continue;
                    JSONArray boards = b.getJSONArray("boards");
                    nodes.put(new JSONObject().put("const", new JSONObject().put("no", b.getLong("no")).put("name", b.getString("name")))
                            .put("board", boards.length() == 0 ? "" : new JSONObject().put("result", boards)));
                }
                lists.put(kind + "List", new JSONObject().put("nodes", nodes));
            }
            return ok(new JSONObject().put("BoardList", lists));
        });

        // the alarm server: newest first, since_id/max_id exclusive, read=1 the unread ones only
        s.route("/notifications", r -> {
            User u = device(st, r);
            if (u == null) return denied();
            long max = r.l("max_id", Long.MAX_VALUE), since = r.l("since_id", 0);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject a : st.list("alarms")) {
                long id = a.getLong("id");
                if (a.getLong("owner") == u.seq && id < max && id > since && !("1".equals(r.p("read")) && a.getInt("read") == 1)) mine.add(a);
            }
            mine.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
            JSONArray out = new JSONArray();
            for (JSONObject a : mine.subList(0, (int) Math.min(mine.size(), r.l("count", 20)))) {
                JSONObject o = new JSONObject(a.toString());
                o.remove("owner");
                out.put(o);
            }
            return new JSONObject().put("notifications", out);
        });

        StubServer.Route setPush = r -> {
            User u = st.user(r.l("userSeq", 0));
            if (u == null) return fail("E0004", "Unknown user");
            JSONObject set = kinds(st, u.seq);
            for (String k : KINDS) set.put(k, r.p(k, set.getString(k)));
            return ok(null);
        };
        s.route("/alarm/SetPushSetting", setPush);
        s.route("/ALARM/SetPushSetting", setPush);

        s.route("/admin/SendLog", r -> {
            JSONObject log = new JSONObject(r.p("params", "{}"));
            if (!log.has("message")) return "FAIL";
            st.list("crash_logs").add(log);
            return "SUCCESS";
        });
    }

    /** The user's push kinds, all enabled until changed. */
    static JSONObject kinds(Store st, long seq) throws Exception {
        for (JSONObject k : st.list("push_settings")) if (k.getLong("userSeq") == seq) return k;
        JSONObject k = new JSONObject().put("userSeq", seq);
        for (String kind : KINDS) k.put(kind, "enabled");
        st.list("push_settings").add(k);
        return k;
    }

    private static User device(Store st, StubServer.Req r) {
        Long seq = st.devices.get(r.headers.getOrDefault("authorization", "").replaceFirst("^Device ", ""));
        return seq == null ? null : st.user(seq);
    }

    private static StubServer.Answer denied() {
        byte[] body = "{\"errors\":{\"message\":\"The device is not registered.\",\"status\":401,\"title\":\"Auth\"}}".getBytes(StandardCharsets.UTF_8);
        return new StubServer.Answer(401, "application/json; charset=utf-8", body);
    }

    private static JSONObject alarm(Store st, long owner, String solution, String action, String link, String content, int hoursAgo)
            throws Exception {
        JSONObject a = new JSONObject().put("id", st.nextNo()).put("owner", owner).put("solution", solution).put("action", action)
                .put("content", content).put("read", 0).put("updated_at", ZonedDateTime.now().minusHours(hoursAgo).format(DATE))
                .put("endpoint", new JSONObject().put("mobile_link", link).put("domain", st.user(owner).mail()));
        st.list("alarms").add(a);
        return a;
    }

    private static void seed(Store st) {
        try {
            String[][] menus = {{"MAIL_LINK", "Mail"}, {"EA_LINK", "Approval"}, {"SCHEDULE_LINK", "Schedule"},
                    {"ADDR_LINK", "Contacts"}, {"BOARD_LINK", "Board"}, {"ORG_LINK", "Personnel"}};
            for (int i = 0; i < menus.length; i++) {
                st.list("menus").add(new JSONObject().put("menu_type", menus[i][0]).put("name", menus[i][1]).put("mobile_order", i + 1)
                        .put("order", i + 1).put("is_use", true).put("domain", "example.org"));
            }
            st.list("boards").add(new JSONObject().put("kind", "const").put("no", 1).put("name", "Company").put("boards", new JSONArray()
                    .put(new JSONObject().put("no", 12).put("name", "Notice").put("personal_read_policy", "Y"))
                    .put(new JSONObject().put("no", 13).put("name", "Board of directors").put("personal_read_policy", "N"))));
            st.list("boards").add(new JSONObject().put("kind", "group").put("no", 2).put("name", "Sales team").put("boards", new JSONArray()
                    .put(new JSONObject().put("no", 21).put("name", "Sales news").put("personal_read_policy", "Y"))));
            st.list("boards").add(new JSONObject().put("kind", "group").put("no", 3).put("name", "Empty group").put("boards", new JSONArray()));

            // kim's history: older board posts, then a mail, an approval, a user link and a board post
            User kim = st.byLogin("kim");
            for (int i = 42; i > 4; i--) {
                alarm(st, kim.seq, "bbs", "write", "/board/view/12/" + (100 + i), "Lee Jiyoung\u0002New post " + i + "\u0002", i);
            }
            long mailNo = 0;
            for (JSONObject m : st.list("mails")) {
                if (m.getLong("owner") == kim.seq && "b0".equals(m.getString("box")) && mailNo == 0) mailNo = m.getLong("no");
            }
            alarm(st, kim.seq, "mail", "receive", "/mail/view/" + mailNo, "Lee Jiyoung\u0002Weekly sales report\u0002", 4);
            long docNo = EaRoutes.docs(st).get(0).getLong("no");
            alarm(st, kim.seq, "ea", "approval", "/approval/approval_document/" + docNo, "Lee Jiyoung\u0002Approval requested\u0002", 3);
            alarm(st, kim.seq, "user", "link", "/user/" + Base64.getEncoder().encodeToString("https://www.example.org/event".getBytes()),
                    "Administrator\u0002Company event\u0002", 2);
            alarm(st, kim.seq, "bbs", "write", "/board/view/12/1", "Park Junho\u0002Office closed on Friday\u0002", 1);
            alarm(st, kim.seq, "news", "write", "/news/1", "Newsroom\u0002Market update\u0002", 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
