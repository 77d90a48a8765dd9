package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer.Answer;
import stub.server.StubServer.Req;
import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for the mail API, the same under /WEBMAIL/ and /OFFICEMAIL/.
 * Mails live in the store list "mails", one JSONObject per copy: no, owner (user seq), box, subject, from, to,
 * cc, bcc, star, isNew, date, content (HTML), files [{part, size, file_name, img, cid?, data (Base64)}],
 * secure, and for approval mail approval (READY/APPROVAL/REJECT/CANCEL), approver, approval_date, log on the
 * sender's copy, org_no on the approver's copy. Personal boxes are in "mail_boxes" (pwd = locked), sub-accounts in
 * "mail_accounts" (boxes s0 = the user's own address, s1... = the sub-accounts: their part of the inbox), uploads
 * waiting for a send in "mail_files", block/allow rules in "mail_rules", the account's mail options in
 * "mail_settings". Box codes as the app reads them: b0 inbox, b1 sent, b2 reserved, b3 drafts, b4 spam,
 * b5 trash, a0-a3 approval wait/accepted/recalled/rejected, anything else a personal box.
 */
public class MailRoutes {

    private static final String[][] BOXES = {{"b0", "InBox"}, {"b1", "SentBox"}, {"b2", "ReservedBox"}, {"b3", "DraftBox"},
            {"b4", "SpamBox"}, {"b5", "TrashBox"}, {"a0", "WaitingBox"}, {"a1", "ApprovedBox"}, {"a2", "RecalledBox"}, {"a3", "RejectedBox"}};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern ADDR = Pattern.compile("[\\w.+-]+@[\\w.-]+\\w");

    interface Call {
        Object answer(Req r, User u) throws Exception;
    }

    public static void install(StubServer s) {
        Store st = s.store;
        Runnable seed = () -> seed(st);
        st.seeders.add(seed);
        seed.run();

        on(s, "getMBoxList", (r, u) -> {
            JSONArray nodes = new JSONArray();
            for (String[] b : BOXES) {
                if (b[0].equals("a0")) {
                    for (JSONObject p : st.list("mail_boxes")) {
                        if (p.getLong("owner") != u.seq) continue;
                        JSONObject n = node(st, u, p.getString("no"), p.getString("name")).put("isPersonalLock", p.has("pwd") ? "Y" : "N");
                        nodes.put(p.has("hint") ? n.put("personalHint", p.getString("hint")) : n);
                    }
                }
                nodes.put(node(st, u, b[0], b[1]));
            }
            List<String> accounts = accounts(st, u);
            for (int i = 0; accounts.size() > 1 && i < accounts.size(); i++) nodes.put(node(st, u, "s" + i, accounts.get(i)));
            return ok(new JSONObject().put("mboxList", new JSONObject().put("nodes", nodes)));
        });

        on(s, "getMailList", (r, u) -> {
            String box = r.p("MBOX_NO", "b0"), word = r.p("SEARCH_WORD"), type = r.p("SEARCH_TYPE", "whole");
            JSONObject locked = locked(st, u, box, r.p("MBOX_PWD"));
            if (locked != null) return locked;
            boolean star = "star".equals(r.p("SPECIAL_TAG"));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject m : mine(st, u)) {
                if (!in(st, u, m, box) || star && !m.getBoolean("star")) continue;
                if (word != null && !word.isEmpty() && !matches(m, type, word.toLowerCase())) continue;
                hits.add(m);
            }
            hits.sort(Comparator.comparing((JSONObject m) -> m.optString("date")).thenComparing(m -> m.optLong("no")).reversed());
            int count = (int) r.l("LISTCOUNT", 20), page = (int) Math.max(1, r.l("PAGE", 1));
            JSONArray emails = new JSONArray();
            for (int i = (page - 1) * count; i < Math.min(hits.size(), page * count); i++) {
                emails.put(item(st, hits.get(i)));
            }
            return ok(new JSONObject().put("mailList", new JSONObject().put("totalCount", hits.size()).put("emails", emails)));
        });

        on(s, "getMail", (r, u) -> {
            JSONObject m = find(st, u, r.l("MAIL_NO", 0));
            if (m == null) return fail("M001", "The mail does not exist.");
            JSONObject locked = locked(st, u, m.getString("box"), r.p("MBOX_PWD"));
            if (locked != null) return locked;
            m.put("isNew", false);
            JSONObject info = item(st, m).put("delFlag", "N").put("returnPath", address(m.getString("from")))
                    .put("cc", esc(m.optString("cc"))).put("bcc", esc(m.optString("bcc")))
                    .put("content", Base64.getEncoder().encodeToString(m.getString("content").getBytes(StandardCharsets.UTF_8)));
            JSONArray files = new JSONArray();
            for (JSONObject file : files(m)) {
                file.remove("data");
                files.put(file.put("file_name", esc(file.getString("file_name"))));
            }
            info.put("attachedFiles", files);
            if (m.has("secure_data")) info.put("secure_data", m.getJSONArray("secure_data"));
            JSONObject o = m.has("org_no") ? find(st, null, m.getLong("org_no")) : m;
            if (o != null && o.has("approval")) {
                User a = st.user(o.getLong("approver"));
                info.put("approval_data", new JSONObject().put("approval_status", o.getString("approval"))
                        .put("approver_list", new JSONArray().put(new JSONObject().put("approver_name", a.name).put("approver_addr", a.mail())
                                .put("approval_date", o.optString("approval_date")).put("approval_status", o.getString("approval"))))
                        .put("approval_log", o.getJSONArray("log")));
            }
            return ok(new JSONObject().put("mailInfo", info));
        });

        on(s, "setStar", (r, u) -> each(st, u, r, "MAIL_NO", "MBOX_PWD", m -> m.put("star", "Y".equals(r.p("STAR")))));
        on(s, "setNew", (r, u) -> each(st, u, r, "MAIL_NO", "MBOX_PWD", m -> m.put("isNew", "Y".equals(r.p("NEW")))));
        on(s, "deleteMail", (r, u) -> each(st, u, r, "MAIL_NO", "MBOX_PWD", m -> {
            String box = m.getString("box");
            if (box.equals("b5") || box.startsWith("a")) st.list("mails").remove(m);
            else m.put("box", "b5");
        }));
        on(s, "moveMBox", (r, u) -> {
            String to = r.p("MBOX_NO", "");
            JSONObject locked = locked(st, u, to, r.p("DEST_MBOX_PWD"));
            return locked != null ? locked : each(st, u, r, "MAIL_NO", "SOURCE_MBOX_PWD", m -> m.put("box", to));
        });

        on(s, "addAllowRejectRule", (r, u) -> {
            boolean reject = "R".equals(r.p("RULE_TYPE"));
            for (String email : csv(r.p("EMAIL"))) {
                st.list("mail_rules").removeIf(x -> x.optLong("owner") == u.seq && x.optString("email").equalsIgnoreCase(email));
                st.list("mail_rules").add(new JSONObject().put("owner", u.seq).put("email", email).put("type", reject ? "R" : "A"));
                for (JSONObject m : mine(st, u)) {
                    // an allowed sender's spam goes back to the inbox (the app moves its list without asking)
                    if (!reject && m.getString("box").equals("b4") && address(m.getString("from")).equalsIgnoreCase(email)) m.put("box", "b0");
                }
            }
            return ok(null);
        });

        on(s, "sendMail", (r, u) -> {
            String from = person(r.p("SENDERNAME", u.name), r.p("FROM_ADDR", u.mail()));
            boolean draft = "Y".equals(r.p("SAVE_TEMP"));
            String body = new String(Base64.getMimeDecoder().decode(r.p("CONTENT", "")), StandardCharsets.UTF_8);
            JSONObject m = mail(st, u.seq, draft ? "b3" : "b1", from, r.p("TO_ADDR", ""), r.p("SUBJECT", ""), html(body), now(0), false)
                    .put("cc", r.p("CC_ADDR", "")).put("bcc", r.p("BCC_ADDR", ""));
            JSONObject orig = find(st, u, r.l("ORIGINAL_NO", 0));
            if (orig != null) {
                for (String part : csv(r.p("SELECTED_ORIGINAL_FILE"))) {
                    for (JSONObject f : files(orig)) {
                        if (f.getString("part").equals(part)) addFile(m, f);
                    }
                }
                if ("Y".equals(r.p("ATTACH_ORIGINAL_MSG"))) m.put("content", m.getString("content") + "<br><blockquote>" + orig.getString("content") + "</blockquote>");
                // a draft being edited is replaced by what is saved or sent now
                if (orig.getString("box").equals("b3")) st.list("mails").remove(orig);
            }
            for (JSONObject f : new ArrayList<>(st.list("mail_files"))) {
                if (f.getLong("owner") == u.seq && f.getString("serial").equals(r.p("SERIAL", ""))) {
                    st.list("mail_files").remove(f);
                    f.remove("owner");
                    f.remove("serial");
                    f.remove("no");
                    addFile(m, f);
                }
            }
            if ("Y".equals(r.p("IS_SECURE"))) {
                JSONObject set = st.list("mail_settings").get(0);
                JSONArray data = new JSONArray();
                for (String to : recipients(m)) {
                    data.put(new JSONObject().put("sent_date", m.getString("date")).put("real_expire_date", now(24 * set.getInt("expire_date")))
                            .put("mail_key", "sk" + m.getLong("no") + data.length()).put("mail_passwd", set.getString("mail_passwd")).put("to_addr", to)
                            .put("current_open_cnt", 0).put("max_open_cnt", set.getInt("max_open_cnt")).put("expire_date", set.getInt("expire_date")));
                }
                m.put("secure", true).put("secure_data", data);
            }
            if (draft) return ok(null);
            if ("Y".equals(r.p("IS_APPROVAL"))) {
                User approver = st.users.stream().filter(x -> x.seq != u.seq).findFirst().orElse(u);
                askApproval(st, m, approver);
            } else {
                deliver(st, m);
            }
            return ok(null);
        });

        on(s, "reSendMail", (r, u) -> each(st, u, r, "MAIL_NO", null, m -> {
            JSONObject again = new JSONObject(m.toString()).put("no", st.nextNo()).put("box", "b1").put("date", now(0));
            st.list("mails").add(again);
            deliver(st, again);
        }));
        on(s, "sendReservedMail", (r, u) -> each(st, u, r, "MAIL_NO", null, m -> {
            m.put("box", "b1").put("date", now(0));
            deliver(st, m);
        }));
        on(s, "acceptApprovalMail", (r, u) -> decide(st, u, r, "APPROVAL"));
        on(s, "rejectApprovalMail", (r, u) -> decide(st, u, r, "REJECT"));
        on(s, "retrievalApprovalMail", (r, u) -> each(st, u, r, "MAIL_NO", null, m -> {
            if ("READY".equals(m.optString("approval"))) setApproval(st, m, "CANCEL", "Recalled by " + u.name);
        }));

        on(s, "saveAttachFile", (r, u) -> {
            byte[] data = Base64.getMimeDecoder().decode(r.p("FILE_CONTENT", ""));
            String name = r.p("FILE_NAME", "file");
            JSONObject f = new JSONObject().put("no", st.nextNo()).put("owner", u.seq).put("serial", r.p("SERIAL", "")).put("file_name", name)
                    .put("size", data.length).put("data", Base64.getEncoder().encodeToString(data));
            st.list("mail_files").add("Y".equals(r.p("IS_CID")) ? f.put("cid", "cid" + f.getLong("no")) : f);
            return ok(new JSONObject().put("tempFile", new JSONObject().put("no", f.getLong("no"))));
        });
        on(s, "deleteAttachFile", (r, u) -> {
            st.list("mail_files").removeIf(f -> f.optLong("owner") == u.seq && f.optLong("no") == r.l("FILE_NO", 0));
            return ok(null);
        });
        on(s, "getAttachedMimeData", (r, u) -> {
            JSONObject m = find(st, u, r.l("MAIL_NO", 0));
            if (m == null || locked(st, u, m.getString("box"), r.p("MBOX_PWD")) != null) {
                return new Answer(403, "text/plain", "no access".getBytes());
            }
            for (JSONObject f : files(m)) {
                if (!f.getString("part").equals(r.p("PART_NO"))) continue;
                String name = f.getString("file_name"), type = URLConnection.guessContentTypeFromName(name);
                return new Answer(200, type == null ? "application/octet-stream" : type, Base64.getDecoder().decode(f.getString("data")))
                        .header("Content-Disposition", "attachment; filename=\"" + name.replaceAll("[^\\x20-\\x7e]|\"", "_")
                                + "\"; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            }
            return new Answer(404, "text/plain", "no such part".getBytes());
        });

        on(s, "getMailConfig", (r, u) -> {
            JSONObject set = st.list("mail_settings").get(0);
            JSONArray senders = new JSONArray().put(new JSONObject().put("no", 1).put("name", u.name).put("email", u.mail()).put("isDefault", "Y"));
            return ok(new JSONObject().put("mailConfig", new JSONObject().put("senders", senders).put("saveSendMail", "Y")
                    .put("isManaged", set.getString("isManaged")).put("mail_size", 1024)));
        });
        on(s, "getSecureMailSettings", (r, u) -> {
            JSONObject set = st.list("mail_settings").get(0);
            return ok(new JSONObject().put("securemail_settings", new JSONObject().put("mail_passwd", set.getString("mail_passwd"))
                    .put("max_open_cnt", String.valueOf(set.getInt("max_open_cnt"))).put("expire_date", String.valueOf(set.getInt("expire_date")))));
        });
        on(s, "getSecureMailInfo", (r, u) -> {
            JSONObject set = st.list("mail_settings").get(0);
            return ok(new JSONObject().put("approval_option", set.getString("approval_option"))
                    .put("securemail_option", new JSONObject().put("secure_option", set.getString("secure_option")))
                    .put("approval_white_list", set.getJSONArray("white_list")));
        });
    }

    private static void on(StubServer s, String name, Call call) {
        StubServer.Route route = r -> {
            User u = s.store.caller(r);
            return u == null ? fail("E001", "Session expired") : call.answer(r, u);
        };
        s.route("/WEBMAIL/" + name, route);
        s.route("/OFFICEMAIL/" + name, route);
    }

    interface Change {
        void apply(JSONObject mail) throws Exception;
    }

    /** Applies the change to each of the caller's mails named in the csv parameter, after their boxes' password checks. */
    private static JSONObject each(Store st, User u, Req r, String param, String pwdParam, Change change) throws Exception {
        List<JSONObject> mails = new ArrayList<>();
        for (String no : csv(r.p(param))) {
            JSONObject m = find(st, u, Long.parseLong(no.trim()));
            if (m == null) continue;
            JSONObject locked = pwdParam == null ? null : locked(st, u, m.getString("box"), r.p(pwdParam));
            if (locked != null) return locked;
            mails.add(m);
        }
        for (JSONObject m : mails) change.apply(m);
        return ok(null);
    }

    /** The approver's answer: MAIL_NO holds the numbers of the senders' mails (the org_no of the approver's copies). */
    private static JSONObject decide(Store st, User u, Req r, String status) throws Exception {
        for (String no : csv(r.p("MAIL_NO"))) {
            JSONObject orig = find(st, null, Long.parseLong(no.trim()));
            if (orig != null && orig.optLong("approver") == u.seq && "READY".equals(orig.optString("approval"))) {
                orig.put("approval_date", now(0));
                setApproval(st, orig, status, (status.equals("APPROVAL") ? "Approved by " : "Rejected by ") + u.name);
            }
        }
        return ok(null);
    }

    private static void askApproval(Store st, JSONObject m, User approver) throws Exception {
        m.put("box", "b2").put("approval", "READY").put("approver", approver.seq).put("approval_date", "")
                .put("log", new JSONArray().put(new JSONObject().put("log_text", "Approval requested").put("log_date", now(0))));
        JSONObject copy = copy(st, m, approver.seq, "a0").put("org_no", m.getLong("no")).put("isNew", true);
        copy.remove("log");
        copy.remove("secure_data");
    }

    /** Sets the status on the sender's mail and the approver's copy, and moves both where the status puts them. */
    private static void setApproval(Store st, JSONObject orig, String status, String log) throws Exception {
        orig.put("approval", status).getJSONArray("log").put(new JSONObject().put("log_text", log).put("log_date", now(0)));
        for (JSONObject c : st.list("mails")) {
            if (c.optLong("org_no") == orig.getLong("no")) {
                c.put("approval", status).put("box", status.equals("APPROVAL") ? "a1" : status.equals("CANCEL") ? "a2" : "a3");
            }
        }
        if (status.equals("APPROVAL")) {
            orig.put("box", "b1");
            deliver(st, orig);
        } else if (status.equals("CANCEL")) {
            orig.put("box", "b3");
        }
    }

    /** A new copy in the inbox (the spam box if the recipient blocks the sender) of every recipient who has an account here. */
    private static void deliver(Store st, JSONObject m) throws Exception {
        String sender = address(m.getString("from"));
        for (String to : recipients(m)) {
            User u = st.byLogin(to);
            if (u == null) continue;
            boolean blocked = st.list("mail_rules").stream()
                    .anyMatch(x -> x.optLong("owner") == u.seq && x.optString("type").equals("R") && x.optString("email").equalsIgnoreCase(sender));
            JSONObject c = copy(st, m, u.seq, blocked ? "b4" : "b0").put("isNew", true).put("star", false);
            for (String k : new String[]{"approval", "approver", "approval_date", "log", "secure_data", "org_no"}) c.remove(k);
        }
    }

    private static JSONObject copy(Store st, JSONObject m, long owner, String box) throws Exception {
        JSONObject c = new JSONObject(m.toString()).put("no", st.nextNo()).put("owner", owner).put("box", box);
        st.list("mails").add(c);
        return c;
    }

    private static Set<String> recipients(JSONObject m) {
        Set<String> out = new LinkedHashSet<>();
        Matcher x = ADDR.matcher(m.optString("to") + "," + m.optString("cc") + "," + m.optString("bcc"));
        while (x.find()) out.add(x.group().toLowerCase());
        return out;
    }

    /** The user's own address, then the sub-accounts whose mail also arrives in the inbox; box sN lists the inbox mail to the N-th. */
    private static List<String> accounts(Store st, User u) {
        List<String> out = new ArrayList<>(List.of(u.mail()));
        for (JSONObject a : st.list("mail_accounts")) if (a.optLong("owner") == u.seq) out.add(a.optString("mail"));
        return out;
    }

    private static boolean in(Store st, User u, JSONObject m, String box) {
        if (!box.matches("s\\d+")) return box.equals(m.optString("box"));
        List<String> accounts = accounts(st, u);
        int i = Integer.parseInt(box.substring(1));
        return i < accounts.size() && m.optString("box").equals("b0") && m.optString("to").toLowerCase().contains(accounts.get(i));
    }

    private static JSONObject node(Store st, User u, String no, String name) throws Exception {
        long unread = mine(st, u).stream().filter(m -> in(st, u, m, no) && m.optBoolean("isNew")).count();
        return new JSONObject().put("no", no).put("name", name).put("newCount", unread);
    }

    /** M011 when a locked personal box is asked for without its password, M012 with a wrong one. */
    private static JSONObject locked(Store st, User u, String box, String pwd) throws Exception {
        for (JSONObject b : st.list("mail_boxes")) {
            if (b.getLong("owner") != u.seq || !b.getString("no").equals(box) || !b.has("pwd")) continue;
            if (pwd == null || pwd.isEmpty()) return fail("M011", "This mailbox is locked. Enter its password.");
            if (!pwd.equals(b.getString("pwd"))) return fail("M012", "The mailbox password is wrong.");
        }
        return null;
    }

    private static boolean matches(JSONObject m, String type, String word) {
        String from = m.optString("from"), to = m.optString("to"), subject = m.optString("subject");
        String text = type.equals("from_addr") ? from : type.equals("to_addr") ? to : type.equals("subject") ? subject
                : subject + " " + from + " " + to + " " + m.optString("content").replaceAll("<[^>]*>", " ");
        return text.toLowerCase().contains(word);
    }

    private static JSONObject item(Store st, JSONObject m) throws Exception {
        JSONObject o = new JSONObject().put("no", m.getLong("no")).put("subject", esc(m.getString("subject"))).put("mboxNo", m.getString("box"))
                .put("from", esc(m.getString("from"))).put("to", esc(m.getString("to"))).put("isStar", yn(m.getBoolean("star")))
                .put("isNew", yn(m.getBoolean("isNew"))).put("isAttach", yn(m.getJSONArray("files").length() > 0))
                .put("is_secure", m.optBoolean("secure") ? "S" : "N").put("date", m.getString("date"));
        if (m.has("org_no")) o.put("org_no", m.getLong("org_no"));
        return m.has("approval") ? o.put("approval_status", m.getString("approval")) : o;
    }

    private static List<JSONObject> mine(Store st, User u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.list("mails")) if (m.optLong("owner") == u.seq) out.add(m);
        return out;
    }

    /** The mail with this number, of this user (any owner for null). */
    private static JSONObject find(Store st, User u, long no) {
        for (JSONObject m : st.list("mails")) {
            if (m.optLong("no") == no && (u == null || m.optLong("owner") == u.seq)) return m;
        }
        return null;
    }

    private static JSONObject mail(Store st, long owner, String box, String from, String to, String subject, String html, String date, boolean isNew)
            throws Exception {
        JSONObject m = new JSONObject().put("no", st.nextNo()).put("owner", owner).put("box", box).put("from", from).put("to", to)
                .put("cc", "").put("bcc", "").put("subject", subject).put("content", html).put("date", date).put("isNew", isNew)
                .put("star", false).put("files", new JSONArray());
        st.list("mails").add(m);
        return m;
    }

    /** Copies of the mail's files. */
    private static List<JSONObject> files(JSONObject m) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = m.getJSONArray("files");
        for (int i = 0; i < a.length(); i++) out.add(new JSONObject(a.getJSONObject(i).toString()));
        return out;
    }

    private static void addFile(JSONObject m, JSONObject f) throws Exception {
        JSONArray files = m.getJSONArray("files");
        files.put(f.put("part", String.valueOf(files.length() + 1)).put("img", "img" + m.getLong("no") + "_" + (files.length() + 1)));
    }

    private static List<String> csv(String s) {
        return s == null || s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
    }

    private static String address(String rfc822) {
        Matcher x = ADDR.matcher(rfc822);
        return x.find() ? x.group() : rfc822;
    }

    private static String person(String name, String mail) {
        return name == null || name.isEmpty() ? "<" + mail + ">" : "\"" + name + "\" <" + mail + ">";
    }

    private static String person(User u) {
        return person(u.name, u.mail());
    }

    /** The body the app sends is plain text (CONTENT_TYPE T) from the plain editor and HTML from the rich one. */
    private static String html(String body) {
        if (body.matches("(?is).*<(html|body|p|div|br|span|img)\\b.*")) return body;
        return body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** The app XML-unescapes subjects, addresses and file names. */
    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static String now(int hours) {
        return LocalDateTime.now().plusHours(hours).format(DATE);
    }

    private static void seed(Store st) {
        try {
            User kim = st.byLogin("kim"), lee = st.byLogin("lee"), park = st.byLogin("park");
            String k = person(kim), l = person(lee), p = person(park);
            st.list("mail_settings").add(new JSONObject().put("isManaged", "N").put("approval_option", "EXT").put("secure_option", "EXT")
                    .put("mail_passwd", "").put("max_open_cnt", 5).put("expire_date", 7)
                    .put("white_list", new JSONArray().put(new JSONObject().put("white_list", "partner.example.com").put("mail_flag", "Y"))));
            st.list("mail_boxes").add(new JSONObject().put("owner", kim.seq).put("no", "10").put("name", "Projects"));
            st.list("mail_boxes").add(new JSONObject().put("owner", kim.seq).put("no", "11").put("name", "Private").put("pwd", "1234").put("hint", "four digits"));

            JSONObject report = mail(st, kim.seq, "b0", l, k, "Weekly sales report", "<p>Hello,</p><p>the weekly report is attached.</p>", now(-2), true);
            addFile(report, new JSONObject().put("file_name", "report.txt").put("size", 33)
                    .put("data", Base64.getEncoder().encodeToString("Sales this week: 120 units (+8%)\n".getBytes(StandardCharsets.UTF_8))));
            mail(st, kim.seq, "b0", p, k + ", " + l, "Server maintenance tonight", "<p>The mail server restarts at 23:00.</p>", now(-5), true);
            mail(st, kim.seq, "b0", l, k, "Lunch on Friday?", "<p>Shall we try the new place?</p>", now(-30), false).put("star", true);
            mail(st, kim.seq, "b1", k, l, "Re: Quarterly plan", "<p>Agreed, let us meet on Monday.</p>", now(-28), false);
            mail(st, kim.seq, "b2", k, p, "Meeting agenda", "<p>Agenda for next week's meeting.</p>", now(20), false);
            mail(st, kim.seq, "b3", k, p, "Trip report", "<p>Draft of the trip report.</p>", now(-3), false);
            mail(st, kim.seq, "b4", person("Prize Desk", "promo@shop.example.com"), k, "You won a prize", "<p>Click here!</p>", now(-8), true);
            mail(st, kim.seq, "b5", person("News", "news@example.net"), k, "Old newsletter", "<p>Last month's news.</p>", now(-200), false);
            st.list("mail_accounts").add(new JSONObject().put("owner", kim.seq).put("mail", "sales@example.org"));
            mail(st, kim.seq, "b0", p, "<sales@example.org>", "Order from a customer", "<p>Please send the price list.</p>", now(-60), false);
            mail(st, kim.seq, "10", p, k, "Project kickoff", "<p>Kickoff is on the 3rd.</p>", now(-50), false);
            mail(st, kim.seq, "11", l, k, "Salary details", "<p>Confidential.</p>", now(-10), true);
            // lee's mail waiting for kim's approval: lee's copy in the reserved box, kim's in a0
            askApproval(st, mail(st, lee.seq, "b1", l, p + ", " + person("Partner", "buyer@partner.example.com"), "Contract for partner",
                    "<p>Please approve sending the contract.</p>", now(-1), false), kim);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
