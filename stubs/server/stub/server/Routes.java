package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for the start of the app: version, service mode, login,
 * OTP, push registration, offices, access token, user info, organisation, session check and logout.
 * The other areas add theirs in {@link #install}.
 */
public class Routes {

    public static void install(StubServer s) {
        Store st = s.store;
        s.route("/pns/v2/Version", r -> ok(new JSONObject().put("version", st.latestVersion)));
        s.route("/office/v2/services/mode", r -> ok(new JSONObject().put("mode", "A")));

        StubServer.Route login = r -> {
            User u = st.byLogin(r.p("userId", ""));
            if (u == null || !u.password.equals(r.p("password"))) {
                return fail("E0001", "The id or the password is wrong.");
            }
            JSONObject result = new JSONObject().put("userSeq", u.seq);
            if (u.otp) {
                String key = UUID.randomUUID().toString();
                st.otpWaits.put(key, u.seq);
                return ok(result.put("useOtp", true).put("validationKey", key));
            }
            return ok(result.put("deviceid", newDevice(st, u)));
        };
        s.route("/auth/v2/Login", login);
        s.route("/AUTH/login", login);

        StubServer.Route otp = r -> {
            Long seq = st.otpWaits.get(r.p("validationKey", ""));
            User u = seq == null ? null : st.user(seq);
            if (u == null || !u.otpCode.equals(r.p("otp"))) {
                return fail("E0012", "The OTP code is wrong.");
            }
            st.otpWaits.remove(r.p("validationKey"));
            return ok(new JSONObject().put("deviceid", newDevice(st, u)));
        };
        s.route("/auth/v2/VerifyOTP", otp);
        s.route("/AUTH/verifyOTP", otp);

        StubServer.Route register = r -> {
            if (!st.devices.containsKey(r.p("deviceid", ""))) return fail("E0003", "Unknown device");
            st.list("push_registers").add(new JSONObject(r.params));
            return ok(null);
        };
        s.route("/pns/v2/Register", register);
        s.route("/PNS/register", register);

        s.route("/office/List", r -> {
            User u = st.user(r.l("userSeq", 0));
            if (u == null) return fail("E0004", "Unknown user");
            JSONArray offices = new JSONArray().put(new JSONObject().put("no", 1).put("id", u.domain).put("name", "Example Office"));
            return ok(new JSONObject().put("offices", offices));
        });

        s.route("/AUTH/requestAccessTokenByDevice", r -> {
            User u = st.byLogin(r.headers.getOrDefault("x-hw-userid", "") + "@" + r.headers.getOrDefault("x-hw-domain", ""));
            if (u == null || !st.devices.containsValue(u.seq)) return fail("E0005", "Not registered");
            String token = UUID.randomUUID().toString();
            st.tokens.put(token, u.seq);
            return ok(new JSONObject().put("appUserAccessToken", new JSONObject().put("domain", u.domain)
                    .put("userId", u.id).put("access-token", token).put("expiration-date", "2099-12-31 00:00:00")));
        });

        s.route("/ACCOUNT/getUserInfo", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            return ok(new JSONObject()
                    .put("userInfo", new JSONObject().put("name", u.name).put("domain", u.mail()).put("mailSize", 1024).put("active", "Y"))
                    .put("serviceInfo", new JSONObject().put("officemailFlag", "N").put("officemailUsage", 0)));
        });

        s.route("/ORG/getOrganizations", r -> {
            if (st.caller(r) == null) return fail("E001", "Session expired");
            if (st.orgKey.equals(r.p("check_key"))) {
                return ok(new JSONObject().put("is_same", "Y"));
            }
            JSONObject root = new JSONObject().put("nodeId", 1).put("nodeName", "Example Corp");
            JSONArray nodes = new JSONArray();
            for (User u : st.users) {
                JSONObject node = null;
                for (int i = 0; i < nodes.length(); i++) {
                    if (nodes.getJSONObject(i).getString("nodeName").equals(u.node)) node = nodes.getJSONObject(i);
                }
                if (node == null) {
                    node = new JSONObject().put("nodeId", 10 + nodes.length()).put("nodeName", u.node).put("entries", new JSONArray());
                    nodes.put(node);
                }
                node.getJSONArray("entries").put(new JSONObject().put("userNo", u.seq).put("email", u.mail()).put("userId", u.id)
                        .put("name", u.name).put("position", u.position).put("phone", "02-555-" + u.seq).put("cell", "010-1234-" + u.seq));
            }
            root.put("nodes", nodes);
            return ok(new JSONObject().put("is_same", "N").put("check_key", st.orgKey)
                    .put("organizationInformation", new JSONObject().put("nodes", new JSONObject().put("node", root))));
        });

        StubServer.Route checkSession = r -> st.devices.containsKey(r.p("deviceid", "")) ? ok(null) : fail("E0002", "Session ended");
        s.route("/pns/CheckSession", checkSession);
        s.route("/PNS/checksession", checkSession);
        StubServer.Route unregister = r -> {
            st.devices.remove(r.p("deviceid", ""));
            return ok(null);
        };
        s.route("/pns/v2/Unregister", unregister);
        s.route("/PNS/unregister", unregister);
        // the areas
        ScheduleRoutes.install(s);
        ContactRoutes.install(s);
        HrRoutes.install(s);
        MailRoutes.install(s);
        EaRoutes.install(s);
        MenuRoutes.install(s);
    }

    private static String newDevice(Store st, User u) {
        String device = "dev-" + UUID.randomUUID();
        st.devices.put(device, u.seq);
        return device;
    }
}
