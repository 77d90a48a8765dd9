package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for personnel: a person's detail, my info and its
 * change (profile image too), and vacations, both through the office API (V1: list, form,
 * holidays, request, detail, cancel) and through the HR server (V2 under /v4/officeapp, JSON with
 * "Authorization: Device &lt;device id&gt;": list, detail, form, calendar, remaining days, check,
 * request, cancel; its attachments go to the approval server's upload). Both keep the same
 * vacations, whose days count against each type's allowance.
 */
public class HrRoutes {

    static final String V2 = "/v4/officeapp/";
    static final String[] HOLIDAYS = {"01-01", "03-01", "05-05", "06-06", "08-15", "10-03", "10-09", "12-25"};
    /** type no, title, category, days allowed a year, hours may be taken. */
    static final Object[][] TYPES = {{1L, "Annual leave", "annual", 15.0, "Y"}, {3L, "Family event leave", "special", 3.0, "N"},
            {11L, "Reward leave", "reward", 2.0, "N"}};
    static final String[][] JOBS = {{"1", "Sales"}, {"2", "Development"}, {"3", "Management"}};
    /** The leave request form of the approval routes (EaRoutes.FORMS), whose line the V1 form asks for. */
    static final long FORM_NO = 201;
    static final String[] LINES = {"first_line", "second_line", "third_line"};
    /** The three lines as the approval routes name them (EaRoutes.LINE_TYPES). */
    static final String[] LINE_TITLES = {"Approval", "Agreement", "Circulation"};
    static final String[] LINE_TYPES = {"A", "D", "I"};

    static boolean isHoliday(LocalDate d) {
        return Arrays.asList(HOLIDAYS).contains(String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()));
    }

    /** The HR calendar's day_off: 0 a working day, 1 Saturday, 2 Sunday or a public holiday. */
    static int dayOff(LocalDate d) {
        return isHoliday(d) || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : d.getDayOfWeek() == DayOfWeek.SATURDAY ? 1 : 0;
    }

    public static void install(StubServer s) {
        Store st = s.store;
        Runnable seed = () -> seed(st);
        st.seeders.add(seed);
        seed.run();

        // ---- personnel (V1)
        s.route("/INSA/getUserDetail", r -> {
            User me = st.caller(r);
            if (me == null) return fail("E001", "Session expired");
            User u = st.user(r.l("target_user_no", -1));
            if (u == null) return fail("A001", "The person does not exist.");
            JSONObject p = person(st, u);
            JSONObject o = new JSONObject().put("admin_user_no", u.seq).put("profile", p.getString("profile")).put("name", u.name)
                    .put("position", u.position).put("userId", u.id).put("userNo", String.valueOf(u.seq)).put("talk", "")
                    .put("perm_view", me == u ? "Y" : "N").put("is_admin", "N").put("email", u.mail())
                    .put("nodes", new JSONArray().put(new JSONObject().put("const_name", u.node))).put("node_names", new JSONArray().put(u.node));
            for (String k : new String[]{"joindate", "job", "address", "birthday", "introduce", "company_num", "birth_visible",
                    "company_visible", "intro_visible", "joindate_visible", "phone", "p_email", "email_visible", "cell", "cell_visible"}) {
                o.put(k, p.get(k));
            }
            // what a person keeps private is not sent to the others
            String[][] hidden = {{"address", "address_visible"}, {"birthday", "birth_visible"}, {"company_num", "company_visible"},
                    {"introduce", "intro_visible"}, {"joindate", "joindate_visible"}, {"p_email", "email_visible"}, {"cell", "cell_visible"}};
            for (String[] h : hidden) if (me != u && "N".equals(p.getString(h[1]))) o.put(h[0], "");
            return ok(o);
        });

        s.route("/INSA/getMyInfo", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject p = person(st, u);
            JSONObject o = new JSONObject().put("office_type", "solvemex").put("profile_modify_permission", "personal")
                    .put("office_apiflag", "Y").put("profile_image", p.getString("profile"))
                    .put("profile_exist", p.getString("profile").isEmpty() ? "N" : "Y").put("user_name", u.name)
                    .put("nodes", new JSONArray().put(new JSONObject().put("const_name", u.node))).put("position", u.position)
                    .put("email", u.mail()).put("birthday_type", p.getString("birth_type"));
            for (String k : new String[]{"job", "phone", "cell", "cell_visible", "p_email", "email_visible", "company_num",
                    "company_visible", "joindate", "birthday", "birth_visible", "joindate_visible", "address", "zipcode",
                    "address_visible", "introduce", "intro_visible"}) {
                o.put(k, p.get(k));
            }
            JSONArray jobs = new JSONArray();
            for (String[] j : JOBS) jobs.put(new JSONArray().put(j[0]).put(j[1]));
            return ok(o.put("job_list", jobs));
        });

        s.route("/INSA/saveMyInfo", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            String birthday = r.p("birthday", "");
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("A002", "The birthday is wrong.");
            if (!r.p("cell", "").matches("[0-9]*")) return fail("A002", "The cell phone number is wrong.");
            JSONObject p = person(st, u);
            for (String k : new String[]{"company_visible", "phone", "cell", "cell_visible", "email_visible", "birthday", "birth_type",
                    "birth_visible", "zipcode", "address", "address_visible", "introduce", "intro_visible"}) {
                if (r.p(k) != null) p.put(k, r.p(k));
            }
            if (r.p("email") != null) p.put("p_email", r.p("email"));
            for (String[] j : JOBS) if (j[0].equals(r.p("fk_code_no_job"))) p.put("job", j[1]);
            return ok(new JSONObject().put("message", "Your information was saved."));
        });

        s.route("/INSA/setProfileImage", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject p = person(st, u);
            if ("Y".equals(r.p("reset"))) {
                p.put("profile", "").put("image", "");
                return ok(new JSONObject().put("message", "The profile image was removed."));
            }
            byte[] image = r.files.get("profile");
            if (image == null || image.length == 0) return fail("A002", "No image was sent.");
            p.put("image", Base64.getEncoder().encodeToString(image)).put("profile", "/INSA/profileImage/" + u.seq + "?v=" + st.nextNo());
            return ok(new JSONObject().put("profile_link", p.getString("profile")).put("message", "The profile image was changed."));
        });

        s.route("/INSA/profileImage", r -> {
            User u = st.user(Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1)));
            String image = u == null ? "" : person(st, u).getString("image");
            return image.isEmpty() ? new StubServer.Answer(404, "text/plain", new byte[0])
                    : new StubServer.Answer(200, "image/jpeg", Base64.getDecoder().decode(image));
        });

        // ---- vacations V1
        s.route("/INSA/getVacationList", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONArray out = new JSONArray();
            for (JSONObject v : st.list("hr_vacations")) {
                if (v.getLong("user") != u.seq) continue;
                JSONArray d = v.getJSONArray("details");
                String title = d.getJSONObject(0).getString("vacation_type_title");
                out.put(new JSONObject().put("vacation_no", v.getLong("id")).put("type", "c".equals(v.getString("kind")) ? title + " (cancel)" : title)
                        .put("vacation_sum", days(d)).put("vacation_start", d.getJSONObject(0).getString("vacation_date"))
                        .put("vacation_end", d.getJSONObject(d.length() - 1).getString("vacation_date")).put("status", v.getString("status")));
            }
            return new JSONObject().put("code", "0000").put("mesg", "").put("result", out);
        });

        s.route("/INSA/getVacationDetail", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject v = vacation(st, u, r.l("vacation_no", -1));
            return v == null ? fail("A002", "The vacation does not exist.") : ok(detail(st, v));
        });

        s.route("/INSA/cancelVacation", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject v = vacation(st, u, r.l("vacation_no", -1));
            if (v == null || v.getLong("user") != u.seq || !"r".equals(v.getString("kind"))) return fail("A002", "The vacation can not be cancelled.");
            if ("Cancelled".equals(v.getString("status"))) return fail("A002", "The vacation is already cancelled.");
            JSONArray d = v.getJSONArray("details");
            for (int i = 0; i < d.length(); i++) d.getJSONObject(i).put("cancelled", true);
            v.put("status", "Cancelled");
            return ok(new JSONObject().put("message", "The vacation was cancelled."));
        });

        s.route("/INSA/writeVacationForm", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONArray types = new JSONArray();
            for (Object[] t : TYPES) types.put(new JSONObject().put("title", t[1]).put("value", t[0]));
            double regular = remain(st, u, 1), reward = remain(st, u, 11);
            return ok(new JSONObject().put("user_no", u.seq).put("form_no", FORM_NO).put("allow_half", "Y").put("allow_half_of_half", "Y")
                    .put("remain_vacation", regular + remain(st, u, 3) + reward).put("remain_regular", regular).put("remain_reward", reward)
                    .put("node_info", new JSONArray().put(new JSONObject().put("node_id", nodeId(st, u.node)).put("node_name", u.node)))
                    .put("user_name", u.name).put("vacation_type", types));
        });

        s.route("/INSA/getHolidays", r -> {
            if (st.caller(r) == null) return fail("E001", "Session expired");
            String year = r.p("year", String.valueOf(LocalDate.now().getYear())), key = "holidays-" + year;
            if (key.equals(r.p("check_key"))) return ok(new JSONObject().put("is_same", "Y"));
            JSONArray days = new JSONArray();
            for (String h : HOLIDAYS) days.put(year + "-" + h);
            return ok(new JSONObject().put("is_same", "N").put("holidays", days).put("new_key", key));
        });

        s.route("/INSA/saveVacation", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONArray details = new JSONArray();
            long type = r.l("vacation_type", -1);
            String[][] kinds = {{"vacation_one", "D", "09:00:00", "18:00:00"}, {"vacation_am", "H", "09:00:00", "13:00:00"},
                    {"vacation_pm", "H", "14:00:00", "18:00:00"}, {"vacation_am1", "H", "09:00:00", "11:00:00"},
                    {"vacation_am2", "H", "11:00:00", "13:00:00"}, {"vacation_pm1", "H", "14:00:00", "16:00:00"},
                    {"vacation_pm2", "H", "16:00:00", "18:00:00"}};
            for (String[] k : kinds) {
                for (String date : r.p(k[0], "").split(",")) {
                    if (date.trim().isEmpty()) continue;
                    String day = date.trim().replace("-", "").replace(".", "");
                    details.put(new JSONObject().put("vacation_date", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8))
                            .put("vacation_type_no", type).put("time_type", k[1]).put("start_time", k[2]).put("end_time", k[3])
                            .put("hours", "D".equals(k[1]) ? 8.0 : Integer.parseInt(k[3].substring(0, 2)) - Integer.parseInt(k[2].substring(0, 2))));
                }
            }
            String error = check(st, u, details, false);
            if (error != null) return fail("A002", error);
            JSONObject lines = new JSONObject();
            for (String line : LINES) {
                JSONArray users = new JSONArray();
                for (String user : r.p(line, "").split(",")) if (user.contains("|")) users.put(Long.parseLong(user.substring(0, user.indexOf('|'))));
                lines.put(line, users);
            }
            add(st, u, "r", r.l("node_id", nodeId(st, u.node)), r.p("content", ""), lines, details, new JSONArray());
            return ok(new JSONObject().put("message", "The vacation request was sent."));
        });

        // ---- HR server (V2)
        s.route(V2 + "use-insa", r -> device(st, r) == null ? denied()
                : new JSONObject().put("data", new JSONObject().put("use_flag", st.list("hr_settings").get(0).getString("use_flag"))));

        s.route(V2 + "vacation-request", r -> {
            User u = device(st, r);
            if (u == null) return denied();
            String id = r.path.substring((V2 + "vacation-request").length()).replace("/", "");
            if ("POST".equals(r.method)) {
                JSONObject data = new JSONObject(r.body).getJSONObject("data");
                JSONArray details = details(data.getJSONArray("details"));
                String error = check(st, u, details, true);
                if (error != null) return error(400, error);
                JSONObject v = add(st, u, "r", data.optLong("node_id", nodeId(st, u.node)), data.optString("comment", ""),
                        lines(data), details, data.optJSONArray("attached_files"));
                return new JSONObject().put("data", new JSONObject().put("id", v.getLong("id")));
            }
            if (!id.isEmpty()) {
                JSONObject v = vacation(st, u, Long.parseLong(id));
                return v == null ? error(404, "The vacation does not exist.") : new JSONObject().put("data", detail(st, v));
            }
            JSONArray out = new JSONArray();
            for (JSONObject v : st.list("hr_vacations")) {
                if (v.getLong("user") != u.seq) continue;
                JSONArray d = v.getJSONArray("details");
                long full = 0;
                double hours = 0;
                for (int i = 0; i < d.length(); i++) {
                    // a request counts the days that are left of it; a cancellation, the days it cancels
                    if ("r".equals(v.getString("kind")) && d.getJSONObject(i).optBoolean("cancelled")) continue;
                    if ("D".equals(d.getJSONObject(i).getString("time_type"))) full++;
                    else hours += d.getJSONObject(i).getDouble("hours");
                }
                out.put(new JSONObject().put("id", v.getLong("id")).put("type", v.getString("kind")).put("approval_status", v.getString("status"))
                        .put("start_date", d.getJSONObject(0).getString("vacation_date"))
                        .put("end_date", d.getJSONObject(d.length() - 1).getString("vacation_date")).put("days", full).put("hours", hours));
            }
            return new JSONObject().put("data", out);
        });

        StubServer.Route form = r -> {
            User u = device(st, r);
            if (u == null) return denied();
            String node = u.node;
            if (r.path.contains("/node/")) {
                long id = Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1));
                node = null;
                for (User o : st.users) if (nodeId(st, o.node) == id) node = o.node;
                if (node == null) return error(404, "The department does not exist.");
            }
            JSONObject line = new JSONObject();
            List<List<User>> people = linePeople(st, u, node);
            for (int i = 0; i < 3; i++) {
                JSONArray users = new JSONArray();
                for (User o : people.get(i)) {
                    users.put(new JSONObject().put("office_user_no", o.seq).put("node_id", nodeId(st, o.node)).put("user_name", o.name)
                            .put("delete_action", o == u ? "N" : "Y").put("me", o == u ? "Y" : "N").put("is_invalid", "N")
                            .put("approval_type", LINE_TYPES[i]));
                }
                line.put(LINES[i], new JSONObject().put("approval_type", LINE_TYPES[i]).put("title", LINE_TITLES[i]).put("line_users", users));
            }
            return new JSONObject().put("data", new JSONObject().put("form_no", FORM_NO).put("node_id", nodeId(st, node))
                    .put("office_user_no", u.seq).put("user_name", u.name).put("approval_line", line)
                    .put("user_nodes", new JSONArray().put(new JSONObject().put("name", u.node).put("node_id", nodeId(st, u.node)))));
        };
        s.route(V2 + "vacation-request-form", form);

        s.route(V2 + "vacation-request-calendar", r -> {
            User u = device(st, r);
            if (u == null) return denied();
            LocalDate from = LocalDate.parse(r.p("filter[date][gte]", LocalDate.now().toString()));
            LocalDate to = LocalDate.parse(r.p("filter[date][lte]", from.toString()));
            JSONArray days = new JSONArray();
            for (LocalDate d = from; !d.isAfter(to) && days.length() < 400; d = d.plusDays(1)) {
                JSONArray tasks = new JSONArray();
                for (JSONObject detail : active(st, u)) {
                    if (!detail.getString("vacation_date").equals(d.toString())) continue;
                    JSONObject t = new JSONObject();
                    for (String k : new String[]{"request_detail_id", "vacation_type_no", "vacation_type_title", "time_type", "start_time",
                            "end_time", "hours", "days"}) {
                        t.put(k, detail.get(k));
                    }
                    tasks.put(t);
                }
                days.put(new JSONObject().put("date", d.toString()).put("day_off", dayOff(d)).put("request_enabled", dayOff(d) == 0 ? "Y" : "N")
                        .put("vacation_request_details", tasks));
            }
            return new JSONObject().put("data", new JSONObject().put("calendar_data", days));
        });

        s.route(V2 + "vacation-request-info", r -> {
            User u = device(st, r);
            if (u == null) return denied();
            JSONArray remains = new JSONArray(), usable = new JSONArray();
            double sum = 0;
            List<String> text = new ArrayList<>();
            for (Object[] t : TYPES) {
                double left = remain(st, u, (Long) t[0]);
                sum += left;
                text.add(t[1] + " " + number(left));
                remains.put(new JSONObject().put("type_no", t[0]).put("type_title", t[1]).put("category", t[2]).put("remain_days", left));
                if (left > 0) {
                    usable.put(new JSONObject().put("type_no", t[0]).put("type_title", t[1]).put("allow_time_range_flag", t[4])
                            .put("time_range_unit", "Y".equals(t[4]) ? "01:00:00" : "08:00:00"));
                }
            }
            return new JSONObject().put("remain_days_list", remains).put("usable_types", usable).put("max_time_range", "08:00:00")
                    .put("remain_days_sum", number(sum) + " days left").put("remain_days_text", String.join(" / ", text));
        });

        s.route(V2 + "vacation-request-check", r -> {
            User u = device(st, r);
            if (u == null) return denied();
            String error = check(st, u, details(new JSONObject(r.body).getJSONObject("data").getJSONArray("details")), true);
            return new JSONObject().put("data", new JSONObject().put("is_available", error == null ? "Y" : "N")
                    .put("included_rest_times", error == null ? "" : error));
        });

        // The approval server's upload, which the V2 request's attachments go to (multipart "file").
        s.route("/v4/attached-files", r -> {
            if (device(st, r) == null) return denied();
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) return error(400, "No file was sent.");
            long id = st.nextNo();
            st.list("hr_files").add(new JSONObject().put("id", id).put("size", file.length));
            return new JSONObject().put("data", new JSONObject().put("id", id));
        });

        s.route(V2 + "vacation-cancel", r -> {
            User u = device(st, r);
            if (u == null) return denied();
            JSONObject data = new JSONObject(r.body).getJSONObject("data");
            JSONArray nos = data.optJSONArray("vacation_request_detail_nos"), copies = new JSONArray();
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; nos != null && i < nos.length(); i++) {
                for (JSONObject d : active(st, u)) if (d.getLong("request_detail_id") == nos.getLong(i)) found.add(d);
            }
            if (found.isEmpty() || found.size() != nos.length()) return error(400, "The vacation can not be cancelled.");
            for (JSONObject d : found) {
                d.put("cancelled", true);
                copies.put(new JSONObject(d.toString()).put("request_detail_id", st.nextNo()));
            }
            for (JSONObject v : st.list("hr_vacations")) {
                boolean all = "r".equals(v.getString("kind"));
                for (int i = 0; i < v.getJSONArray("details").length(); i++) all &= v.getJSONArray("details").getJSONObject(i).optBoolean("cancelled");
                if (all) v.put("status", "Cancelled");
            }
            JSONObject v = add(st, u, "c", data.optLong("node_id", nodeId(st, u.node)), data.optString("comment", ""), lines(data), copies,
                    data.optJSONArray("attached_files"));
            return new JSONObject().put("data", new JSONObject().put("id", v.getLong("id")));
        });
    }

    // ---- checks and records

    /** The policy of a request: known types, working days, at most a day per date, enough days left. */
    static String check(Store st, User u, JSONArray details, boolean hoursByType) throws Exception {
        if (details.length() == 0) return "Choose the vacation days.";
        Map<String, Double> hoursByDate = new LinkedHashMap<>();
        Map<Long, Double> daysByType = new LinkedHashMap<>();
        for (JSONObject d : active(st, u)) hoursByDate.merge(d.getString("vacation_date"), d.getDouble("hours"), Double::sum);
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            Object[] type = type(d.getLong("vacation_type_no"));
            if (type == null) return "Choose the vacation type.";
            LocalDate date = LocalDate.parse(d.getString("vacation_date"));
            if (dayOff(date) != 0) return date + " is not a working day.";
            boolean hourly = "H".equals(d.getString("time_type"));
            double hours = hourly ? d.optDouble("hours", 0) : 8;
            if (hourly && (hoursByType && !"Y".equals(type[4]) || hours <= 0 || hours > 8)) return type[1] + " can not be taken by the hour.";
            if (hoursByDate.merge(date.toString(), hours, Double::sum) > 8) return date + " already has a vacation.";
            daysByType.merge(d.getLong("vacation_type_no"), hours / 8, Double::sum);
            d.put("vacation_type_title", type[1]).put("hours", hours).put("days", hourly ? 0 : 1);
        }
        for (Map.Entry<Long, Double> e : daysByType.entrySet()) {
            double left = remain(st, u, e.getKey());
            if (e.getValue() > left) return "Not enough " + type(e.getKey())[1] + " left (" + number(left) + " days).";
        }
        return null;
    }

    private static JSONObject add(Store st, User u, String kind, long node, String comment, JSONObject lines, JSONArray details,
                                  JSONArray files) throws Exception {
        for (int i = 0; i < details.length(); i++) details.getJSONObject(i).put("request_detail_id", st.nextNo());
        JSONObject v = new JSONObject().put("id", st.nextNo()).put("user", u.seq).put("kind", kind).put("status", "Waiting")
                .put("regist_date", LocalDateTime.now().format(ScheduleRoutes.TIME)).put("node_id", node).put("comment", comment)
                .put("lines", lines).put("details", details).put("attached_files", files == null ? new JSONArray() : files).put("replys", new JSONArray());
        st.list("hr_vacations").add(v);
        return v;
    }

    /** The V2 body's details in the stored shape (time type, date, type number, hours, times). */
    private static JSONArray details(JSONArray in) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject d = in.getJSONObject(i);
            boolean hourly = "H".equals(d.optString("time_type"));
            out.put(new JSONObject().put("time_type", hourly ? "H" : "D").put("vacation_date", d.getString("vacation_date"))
                    .put("vacation_type_no", Long.parseLong(d.getString("vacation_type_no"))).put("hours", hourly ? d.optDouble("hours", 0) : 8.0)
                    .put("start_time", hourly ? d.optString("start_time", "09:00:00") : "09:00:00")
                    .put("end_time", hourly ? d.optString("end_time", "") : "18:00:00"));
        }
        return out;
    }

    /** The V2 body's line users, by the line their approval type names. */
    private static JSONObject lines(JSONObject data) throws Exception {
        JSONObject lines = new JSONObject();
        for (String line : LINES) lines.put(line, new JSONArray());
        JSONArray users = data.optJSONArray("line_users");
        for (int i = 0; users != null && i < users.length(); i++) {
            int n = Arrays.asList(LINE_TYPES).indexOf(users.getJSONObject(i).optString("approval_type"));
            lines.getJSONArray(LINES[Math.max(0, n)]).put(users.getJSONObject(i).getLong("office_user_no"));
        }
        return lines;
    }

    /** The detail object both detail calls answer with. */
    private static JSONObject detail(Store st, JSONObject v) throws Exception {
        JSONObject lines = new JSONObject();
        for (int i = 0; i < 3; i++) {
            JSONArray names = new JSONArray(), seqs = v.getJSONObject("lines").getJSONArray(LINES[i]);
            for (int k = 0; k < seqs.length(); k++) {
                User o = st.user(seqs.getLong(k));
                if (o != null) names.put(o.name + " " + o.position);
            }
            lines.put(LINES[i], new JSONObject().put("title", LINE_TITLES[i]).put("line_users", names));
        }
        User owner = st.user(v.getLong("user"));
        String node = owner.node;
        for (User o : st.users) if (nodeId(st, o.node) == v.getLong("node_id")) node = o.node;
        JSONArray details = new JSONArray();
        for (int i = 0; i < v.getJSONArray("details").length(); i++) {
            JSONObject d = v.getJSONArray("details").getJSONObject(i);
            details.put(new JSONObject().put("vacation_date", d.get("vacation_date")).put("vacation_type_title", d.get("vacation_type_title"))
                    .put("time_type", d.get("time_type")).put("start_time", d.get("start_time")).put("end_time", d.get("end_time"))
                    .put("hours", d.get("hours")).put("days", d.get("days")));
        }
        return new JSONObject().put("id", v.getLong("id")).put("approval_lines", lines).put("regist_date", v.getString("regist_date"))
                .put("status", v.getString("status")).put("register", owner.name).put("vacation_users", new JSONArray().put(owner.name))
                .put("node_name", node).put("type", v.getString("kind")).put("details", details)
                .put("used_days", number(days(v.getJSONArray("details")))).put("comment", v.getString("comment")).put("replys", v.getJSONArray("replys"));
    }

    /** A vacation the caller asked for or is in a line of. */
    private static JSONObject vacation(Store st, User u, long id) throws Exception {
        for (JSONObject v : st.list("hr_vacations")) {
            if (v.getLong("id") == id && (v.getLong("user") == u.seq || v.getJSONObject("lines").toString().matches(".*\\b" + u.seq + "\\b.*"))) {
                return v;
            }
        }
        return null;
    }

    /** The caller's vacation days still in force. */
    private static List<JSONObject> active(Store st, User u) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : st.list("hr_vacations")) {
            if (v.getLong("user") != u.seq || !"r".equals(v.getString("kind"))) continue;
            for (int i = 0; i < v.getJSONArray("details").length(); i++) {
                JSONObject d = v.getJSONArray("details").getJSONObject(i);
                if (!d.optBoolean("cancelled")) out.add(d);
            }
        }
        return out;
    }

    static double remain(Store st, User u, long typeNo) throws Exception {
        double left = (Double) type(typeNo)[3];
        for (JSONObject d : active(st, u)) if (d.getLong("vacation_type_no") == typeNo) left -= d.getDouble("hours") / 8;
        return left;
    }

    private static double days(JSONArray details) throws Exception {
        double sum = 0;
        for (int i = 0; i < details.length(); i++) sum += details.getJSONObject(i).getDouble("hours") / 8;
        return sum;
    }

    private static Object[] type(long no) {
        for (Object[] t : TYPES) if ((Long) t[0] == no) return t;
        return null;
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The approval lines of a department's form: me and the approver, processing, the rest of the department. */
    private static List<List<User>> linePeople(Store st, User u, String node) {
        User approver = null;
        for (User o : st.users) if (o != u && approver == null && "Director".equals(o.position)) approver = o;
        for (User o : st.users) if (o != u && approver == null) approver = o;
        List<User> first = new ArrayList<>(), third = new ArrayList<>();
        first.add(u);
        if (approver != null) first.add(approver);
        for (User o : st.users) if (o != u && o != approver && o.node.equals(node)) third.add(o);
        return Arrays.asList(first, new ArrayList<>(), third);
    }

    /** The department's number as the organisation tree gives it (see Routes). */
    static long nodeId(Store st, String node) {
        List<String> nodes = new ArrayList<>();
        for (User o : st.users) if (!nodes.contains(o.node)) nodes.add(o.node);
        return 10 + nodes.indexOf(node);
    }

    private static JSONObject person(Store st, User u) throws Exception {
        for (JSONObject p : st.list("hr_people")) if (p.getLong("seq") == u.seq) return p;
        JSONObject p = new JSONObject().put("seq", u.seq).put("profile", "").put("image", "").put("phone", "02-555-" + u.seq)
                .put("cell", "010-1234-" + u.seq).put("cell_visible", "Y").put("p_email", u.id + "@mail.example").put("email_visible", "Y")
                .put("company_num", "").put("company_visible", "N").put("joindate", "2018-03-02").put("joindate_visible", "Y")
                .put("birthday", "1988-05-17").put("birth_type", "S").put("birth_visible", "Y").put("zipcode", "06236")
                .put("address", "서울특별시 강남구 테헤란로 152 (역삼동)").put("address_visible", "N").put("introduce", "")
                .put("intro_visible", "Y").put("job", "Development".equals(u.node) ? "Development" : "Sales");
        st.list("hr_people").add(p);
        return p;
    }

    /** The user of the HR server's "Authorization: Device &lt;device id&gt;". */
    private static User device(Store st, StubServer.Req r) {
        Long seq = st.devices.get(r.headers.getOrDefault("authorization", "").replaceFirst("^Device ", ""));
        return seq == null ? null : st.user(seq);
    }

    private static StubServer.Answer denied() throws Exception {
        return error(401, "The device is not registered.");
    }

    /** The HR server's error body: only errors.message, status and title. */
    private static StubServer.Answer error(int status, String message) throws Exception {
        JSONObject body = new JSONObject().put("errors", new JSONObject().put("message", message).put("status", status).put("title", "Vacation"));
        return new StubServer.Answer(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void seed(Store st) {
        try {
            st.list("hr_settings").add(new JSONObject().put("use_flag", "N"));
            User kim = st.user(1001);
            LocalDate past = LocalDate.now().minusDays(20), next = LocalDate.now().plusDays(7);
            while (dayOff(past) != 0) past = past.minusDays(1);
            while (dayOff(next) != 0) next = next.plusDays(1);
            LocalDate after = next.plusDays(1);
            while (dayOff(after) != 0) after = after.plusDays(1);
            JSONObject lines = new JSONObject().put("first_line", new JSONArray().put(1001).put(1003)).put("second_line", new JSONArray())
                    .put("third_line", new JSONArray().put(1002));
            JSONArray one = new JSONArray().put(new JSONObject().put("vacation_date", past.toString()).put("vacation_type_no", 1)
                    .put("time_type", "D").put("start_time", "09:00:00").put("end_time", "18:00:00").put("hours", 8.0));
            check(st, kim, one, true);
            add(st, kim, "r", nodeId(st, kim.node), "Family trip", new JSONObject(lines.toString()), one, null).put("status", "Approved")
                    .put("regist_date", past.minusDays(5) + " 10:12:00").put("replys", new JSONArray().put("Lee Jiyoung: Enjoy your trip."));
            JSONArray two = new JSONArray().put(new JSONObject().put("vacation_date", next.toString()).put("vacation_type_no", 1)
                    .put("time_type", "D").put("start_time", "09:00:00").put("end_time", "18:00:00").put("hours", 8.0))
                    .put(new JSONObject().put("vacation_date", after.toString()).put("vacation_type_no", 1)
                            .put("time_type", "H").put("start_time", "09:00:00").put("end_time", "13:00:00").put("hours", 4.0));
            check(st, kim, two, true);
            add(st, kim, "r", nodeId(st, kim.node), "Personal matters", lines, two, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
