/*
 * Serves the schedule routes from two store lists, calendars and items, and adds its seeder to the
 * store so the seed data can be rebuilt later. An item with a "kind" field repeats: it is stored
 * once, and days() expands it, up to a last day, into the dates it starts on, skipping dates in
 * its "except" list; getList and getSchedule move its times onto those dates. Editing or deleting
 * one occurrence adds that date to "except", and editing or deleting a later date with "this and
 * following" ends the series the day before; for an edit, apply() fills in the new item. A
 * calendar with owner 0 is shared with every user, and writing also needs write_permission "Y".
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for the schedule: calendars, the month list and search,
 * one schedule, add, update and delete. A repeating schedule is kept once with its rule and
 * expanded into its days when listed; "this one" and "this and following" edits split it.
 */
public class ScheduleRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void install(StubServer s) {
        Store st = s.store;
        Runnable seed = () -> seed(st);
        st.seeders.add(seed);
        seed.run();

        s.route("/SCHEDULE/getCalendar", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONArray my = new JSONArray(), shared = new JSONArray();
            for (JSONObject c : st.list("sch_calendars")) {
                JSONObject o = new JSONObject().put("no", c.getLong("no")).put("name", c.getString("name"))
                        .put("color_index", c.getInt("color_index")).put("write_permission", c.getString("write_permission"));
                if (c.getLong("owner") == u.seq) my.put(o);
                else if (c.getLong("owner") == 0) shared.put(o);
            }
            return ok(new JSONObject().put("my", my).put("shared", shared));
        });

        s.route("/SCHEDULE/getList", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            String keyword = r.p("keyword");
            LocalDateTime from = LocalDate.parse(r.p("start_date", "1970-01-01")).atStartOfDay();
            LocalDateTime to = LocalDate.parse(r.p("end_date", "2100-12-31")).atTime(23, 59, 59);
            JSONArray out = new JSONArray();
            for (JSONObject item : st.list("sch_items")) {
                JSONObject cal = calendar(st, item.getLong("calendar_no"));
                if (cal == null || !visible(cal, u)) continue;
                if (keyword != null) {
                    String k = keyword.toLowerCase();
                    if (item.getString("subject").toLowerCase().contains(k) || item.getString("content").toLowerCase().contains(k)) {
                        out.put(row(item, cal, u, start(item), end(item)));
                    }
                    continue;
                }
                Duration length = Duration.between(start(item), end(item));
                for (LocalDate day : days(item, to.toLocalDate())) {
                    LocalDateTime a = day.atTime(start(item).toLocalTime()), b = a.plus(length);
                    if (!b.isBefore(from) && !a.isAfter(to)) out.put(row(item, cal, u, a, b));
                }
            }
            if (keyword == null) {
                for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
                    if (HrRoutes.isHoliday(d)) {
                        out.put(new JSONObject().put("category", "special").put("no", d.toEpochDay()).put("subject", "Public holiday")
                                .put("start_date", d + " 00:00:00").put("end_date", d + " 23:59:59").put("allday", "Y").put("dayoff_type", 1));
                    }
                }
            }
            return new JSONObject().put("code", "0000").put("mesg", "").put("result", out);
        });

        s.route("/SCHEDULE/getSchedule", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject item = find(st, r.l("no", -1));
            JSONObject cal = item == null ? null : calendar(st, item.getLong("calendar_no"));
            if (cal == null || !visible(cal, u)) return fail("S001", "The schedule does not exist.");
            LocalDateTime a = start(item), b = end(item);
            if (r.p("select_date") != null && isRepeat(item)) {
                LocalDate day = LocalDate.parse(r.p("select_date"));
                if (days(item, day).contains(day)) {
                    b = day.atTime(a.toLocalTime()).plus(Duration.between(a, b));
                    a = day.atTime(a.toLocalTime());
                }
            }
            JSONObject o = row(item, cal, u, a, b);
            for (String k : new String[]{"create_user_name", "registdate", "modify_user_name", "modifydate", "alarm_email_flag",
                    "alarm_case_email", "alarm_email_addr", "alarm_sms_flag", "alarm_case_sms", "alarm_sms_phone",
                    "alarm_messenger_flag", "alarm_case_messenger"}) {
                o.put(k, item.opt(k));
            }
            o.put("repeat_no", isRepeat(item) ? item.getLong("no") : 0);
            if (isRepeat(item)) {
                o.put("repeat_freq", item.getInt("freq")).put("repeat_kind", item.getString("kind"))
                        .put("repeat_kindvalue", item.optString("kind_value", "")).put("repeat_range", item.getInt("range"))
                        .put("repeat_enddate", item.optString("repeat_end_date", ""));
            }
            return ok(o);
        });

        s.route("/SCHEDULE/addSchedule", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject item = new JSONObject().put("no", st.nextNo()).put("create_user_name", u.name)
                    .put("registdate", LocalDateTime.now().format(TIME)).put("except", new JSONArray());
            String error = apply(st, u, item, r, r.p("calendar_no"));
            if (error != null) return fail("S002", error);
            st.list("sch_items").add(item);
            return ok(new JSONObject().put("no", item.getLong("no")));
        });

        s.route("/SCHEDULE/updateSchedule", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject item = find(st, r.l("no", -1));
            JSONObject cal = item == null ? null : calendar(st, item.getLong("calendar_no"));
            if (cal == null || !writable(cal, u)) return fail("S001", "The schedule can not be modified.");
            int option = isRepeat(item) ? (int) r.l("repeat_edit_option", 0) : 0;
            String target = r.p("updated_calendar_no", r.p("calendar_no"));
            LocalDate day = r.p("select_date") == null ? start(item).toLocalDate() : LocalDate.parse(r.p("select_date"));
            String error;
            if (option == 1 || (option == 2 && day.isAfter(start(item).toLocalDate()))) {
                // this one (or this and the following ones): the old rule stops or skips the day,
                // and a new schedule carries the edit
                JSONObject added = new JSONObject().put("no", st.nextNo()).put("create_user_name", u.name)
                        .put("registdate", LocalDateTime.now().format(TIME)).put("except", new JSONArray());
                if (option == 1) r.params.put("repeat_flag", "N");
                error = apply(st, u, added, r, target);
                if (error != null) return fail("S002", error);
                if (option == 1) item.getJSONArray("except").put(day.toString());
                else item.put("range", 0).put("repeat_end_date", day.minusDays(1).toString());
                st.list("sch_items").add(added);
            } else {
                if (option == 3) {
                    // all of them: the series keeps its first day, the new times and length apply
                    LocalDateTime a = LocalDateTime.parse(r.p("start_date"), TIME), b = LocalDateTime.parse(r.p("end_date"), TIME);
                    LocalDateTime first = start(item).toLocalDate().atTime(a.toLocalTime());
                    r.params.put("start_date", first.format(TIME));
                    r.params.put("end_date", first.plus(Duration.between(a, b)).format(TIME));
                }
                error = apply(st, u, item, r, target);
                if (error != null) return fail("S002", error);
            }
            return ok(null);
        });

        s.route("/SCHEDULE/deleteSchedule", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject item = find(st, r.l("no", -1));
            JSONObject cal = item == null ? null : calendar(st, item.getLong("calendar_no"));
            if (cal == null || !writable(cal, u)) return fail("S001", "The schedule can not be deleted.");
            int option = isRepeat(item) ? (int) r.l("delete_option", 0) : 0;
            LocalDate day = r.p("select_date") == null ? start(item).toLocalDate() : LocalDate.parse(r.p("select_date"));
            if (option == 1) {
                item.getJSONArray("except").put(day.toString());
            } else if (option == 2 && day.isAfter(start(item).toLocalDate())) {
                item.put("range", 0).put("repeat_end_date", day.minusDays(1).toString());
            } else {
                st.list("sch_items").remove(item);
            }
            return ok(null);
        });
    }

    /** Sets the fields the add and update forms send; returns an error text or null. */
    private static String apply(Store st, User u, JSONObject item, StubServer.Req r, String calendarNo) throws Exception {
        JSONObject cal = calendarNo == null ? null : calendar(st, Long.parseLong(calendarNo));
        if (cal == null || !writable(cal, u)) return "You can not write in this calendar.";
        LocalDateTime a, b;
        try {
            a = LocalDateTime.parse(r.p("start_date", ""), TIME);
            b = LocalDateTime.parse(r.p("end_date", ""), TIME);
        } catch (Exception e) {
            return "The date is wrong.";
        }
        if (b.isBefore(a)) return "The end is before the start.";
        if (r.p("subject", "").isEmpty()) return "Please enter a subject.";
        item.put("calendar_no", cal.getLong("no")).put("subject", r.p("subject")).put("content", r.p("content", ""))
                .put("start", a.format(TIME)).put("end", b.format(TIME)).put("allday", r.p("all_day_flag", "N"))
                .put("modify_user_name", u.name).put("modifydate", LocalDateTime.now().format(TIME));
        boolean alarm = "Y".equals(r.p("alarm_flag"));
        for (String c : new String[]{"email", "sms", "messenger"}) {
            boolean on = alarm && "Y".equals(r.p("alarm_" + c + "_flag"));
            item.put("alarm_" + c + "_flag", on ? "Y" : "N").put("alarm_case_" + c, on ? r.l("alarm_" + c + "_case", 0) : 0);
        }
        item.put("alarm_email_addr", r.p("alarm_email_addr", "")).put("alarm_sms_phone", r.p("alarm_sms_phone", ""));
        if ("Y".equals(r.p("repeat_flag"))) {
            item.put("kind", r.p("kind", "D")).put("kind_value", r.p("kind_value", "")).put("freq", (int) r.l("freq", 1))
                    .put("range", (int) r.l("range", -1)).put("repeat_end_date", r.p("repeat_end_date", ""));
        } else {
            item.remove("kind");
        }
        return null;
    }

    /** The days (up to the given one) on which a schedule starts. */
    static List<LocalDate> days(JSONObject item, LocalDate until) throws Exception {
        List<LocalDate> out = new ArrayList<>();
        LocalDate first = start(item).toLocalDate();
        if (!isRepeat(item)) {
            if (!first.isAfter(until)) out.add(first);
            return out;
        }
        int range = item.getInt("range"), freq = Math.max(1, item.getInt("freq")), count = 0;
        String endText = item.optString("repeat_end_date", "");
        LocalDate last = range == 0 && !endText.isEmpty() ? LocalDate.parse(endText) : until;
        if (last.isAfter(until)) last = until;
        String kind = item.getString("kind"), mask = item.optString("kind_value", "");
        JSONArray except = item.getJSONArray("except");
        for (LocalDate d = first; !d.isAfter(last) && (range <= 0 || count < range); d = d.plusDays(1)) {
            boolean hit;
            switch (kind) {
                case "W":
                    long weeks = ChronoUnit.WEEKS.between(sunday(first), sunday(d));
                    int dow = d.getDayOfWeek().getValue() % 7;
                    hit = weeks % freq == 0 && (mask.length() == 7 ? mask.charAt(dow) == 'Y' : d.getDayOfWeek() == first.getDayOfWeek());
                    break;
                case "MD":
                    hit = d.getDayOfMonth() == first.getDayOfMonth() && ChronoUnit.MONTHS.between(first.withDayOfMonth(1), d.withDayOfMonth(1)) % freq == 0;
                    break;
                case "MW":
                    hit = d.getDayOfWeek() == first.getDayOfWeek() && (d.getDayOfMonth() - 1) / 7 == (first.getDayOfMonth() - 1) / 7;
                    break;
                case "YD":
                    hit = d.getMonth() == first.getMonth() && d.getDayOfMonth() == first.getDayOfMonth();
                    break;
                case "YW":
                    hit = d.getMonth() == first.getMonth() && d.getDayOfWeek() == first.getDayOfWeek()
                            && (d.getDayOfMonth() - 1) / 7 == (first.getDayOfMonth() - 1) / 7;
                    break;
                default:
                    hit = ChronoUnit.DAYS.between(first, d) % freq == 0;
            }
            if (!hit) continue;
            count++;
            boolean skipped = false;
            for (int i = 0; i < except.length(); i++) skipped |= except.getString(i).equals(d.toString());
            if (!skipped) out.add(d);
        }
        return out;
    }

    private static LocalDate sunday(LocalDate d) {
        return d.minusDays(d.getDayOfWeek().getValue() % 7);
    }

    private static JSONObject row(JSONObject item, JSONObject cal, User u, LocalDateTime a, LocalDateTime b) throws Exception {
        return new JSONObject().put("category", "schedule").put("no", item.getLong("no"))
                .put("shared_type", cal.getLong("owner") == 0 ? 1 : 0).put("calendar_no", cal.getLong("no"))
                .put("calendar_name", cal.getString("name")).put("color_code", cal.getInt("color_index"))
                .put("subject", item.getString("subject")).put("content", item.getString("content"))
                .put("start_date", a.format(TIME)).put("end_date", b.format(TIME)).put("allday", item.getString("allday"))
                .put("schedule_type", isRepeat(item) ? "R" : "O").put("editable", writable(cal, u));
    }

    static boolean isRepeat(JSONObject item) {
        return item.has("kind");
    }

    static LocalDateTime start(JSONObject item) throws Exception {
        return LocalDateTime.parse(item.getString("start"), TIME);
    }

    static LocalDateTime end(JSONObject item) throws Exception {
        return LocalDateTime.parse(item.getString("end"), TIME);
    }

    private static boolean visible(JSONObject cal, User u) throws Exception {
        return cal.getLong("owner") == 0 || cal.getLong("owner") == u.seq;
    }

    private static boolean writable(JSONObject cal, User u) throws Exception {
        return visible(cal, u) && "Y".equals(cal.getString("write_permission"));
    }

    private static JSONObject calendar(Store st, long no) throws Exception {
        for (JSONObject c : st.list("sch_calendars")) {
            if (c.getLong("no") == no) return c;
        }
        return null;
    }

    private static JSONObject find(Store st, long no) throws Exception {
        for (JSONObject i : st.list("sch_items")) {
            if (i.getLong("no") == no) return i;
        }
        return null;
    }

    private static void seed(Store st) {
        try {
            List<JSONObject> cals = st.list("sch_calendars");
            cals.add(cal(101, "My calendar", 1, 1001, "Y"));
            cals.add(cal(102, "Personal", 4, 1001, "Y"));
            cals.add(cal(103, "My calendar", 1, 1002, "Y"));
            cals.add(cal(104, "My calendar", 1, 1003, "Y"));
            cals.add(cal(201, "Team", 2, 0, "Y"));
            cals.add(cal(202, "Company events", 6, 0, "N"));
            LocalDate m = LocalDate.now().withDayOfMonth(1);
            List<JSONObject> items = st.list("sch_items");
            items.add(item(1, 101, "Client meeting", "Meeting room 3", m.plusDays(2).atTime(10, 0), m.plusDays(2).atTime(11, 30), "N"));
            items.add(item(2, 102, "Vacation day", "", m.plusDays(9).atStartOfDay(), m.plusDays(9).atTime(23, 59, 59), "Y"));
            items.add(item(3, 201, "Business trip", "Busan branch", m.plusDays(14).atTime(9, 0), m.plusDays(15).atTime(18, 0), "N"));
            items.add(item(4, 202, "Company workshop", "Main hall", m.plusDays(19).atTime(14, 0), m.plusDays(19).atTime(17, 0), "N"));
            LocalDate monday = m.plusDays((8 - m.getDayOfWeek().getValue()) % 7);
            items.add(item(5, 201, "Weekly team meeting", "Every Monday", monday.atTime(9, 30), monday.atTime(10, 0), "N")
                    .put("kind", "W").put("kind_value", "NYNNNNN").put("freq", 1).put("range", -1).put("repeat_end_date", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject cal(long no, String name, int color, long owner, String write) throws Exception {
        return new JSONObject().put("no", no).put("name", name).put("color_index", color).put("owner", owner).put("write_permission", write);
    }

    private static JSONObject item(long no, long cal, String subject, String content, LocalDateTime a, LocalDateTime b, String allDay) throws Exception {
        String created = a.minusDays(7).withHour(9).format(TIME);
        return new JSONObject().put("no", no).put("calendar_no", cal).put("subject", subject).put("content", content)
                .put("start", a.format(TIME)).put("end", b.format(TIME)).put("allday", allDay).put("except", new JSONArray())
                .put("create_user_name", "Kim Minsu").put("registdate", created).put("modify_user_name", "Kim Minsu").put("modifydate", created)
                .put("alarm_email_flag", "N").put("alarm_sms_flag", "N").put("alarm_messenger_flag", no == 1 ? "Y" : "N")
                .put("alarm_case_messenger", no == 1 ? 3 : 0);
    }
}
