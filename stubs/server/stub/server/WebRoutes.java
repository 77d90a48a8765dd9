package stub.server;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import stub.server.StubServer.Answer;
import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for what the app itself fetches from the office's web
 * hosts (the pages are the web view's, which renders nothing here): the token for the password
 * change page, and the files behind the web pages' download links. Board files are in the store
 * list "web_files" (no, name, data); issued change tokens in "password_tokens" (token, user).
 */
public class WebRoutes {

    public static void install(StubServer s) {
        Store st = s.store;
        Runnable seed = () -> st.list("web_files").add(new JSONObject(Map.of("no", 1, "name", "Holiday schedule 2025.txt",
                "data", "Office closed on the 24th and 25th.\n")));
        st.seeders.add(seed);
        seed.run();

        // the web host's password change proxy: /<office>/common/change_password/messenger {userId, password, type}
        for (User u : st.users) {
            s.route("/" + u.domain + "/common/change_password/messenger", r -> {
                User user = st.byLogin(r.p("userId", "") + "@" + r.path.split("/")[1]);
                if (user == null || !user.password.equals(r.p("password"))) return fail("E0001", "The id or the password is wrong.");
                String token = UUID.randomUUID().toString();
                st.list("password_tokens").add(new JSONObject().put("token", token).put("user", user.seq));
                return ok(new JSONObject().put("token", token));
            });
        }

        // a page's file link; only a registered device's key opens it
        StubServer.Route file = r -> {
            if (!st.devices.containsKey(r.p("device_key", ""))) return new Answer(403, "text/plain", "no access".getBytes());
            for (JSONObject f : st.list("web_files")) {
                if (f.getLong("no") == r.l("no", 0)) {
                    return new Answer(200, "application/octet-stream", f.getString("data").getBytes(StandardCharsets.UTF_8))
                            .header("Content-Disposition", "attachment; filename=\""
                                    + URLEncoder.encode(f.getString("name"), "UTF-8").replace("+", "%20") + "\"");
                }
            }
            return new Answer(404, "text/plain", "no such file".getBytes());
        };
        s.route("/bbs/get_attach_file", file);
    }
}
