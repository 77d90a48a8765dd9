package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stub.server.Store.User;
import stub.server.StubServer.Answer;
import stub.server.StubServer.Req;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for the electronic approval (EA) API: menu counts, document
 * lists by status and by box, reading, comments, favourites, attachments and related documents,
 * approving (also for others), pre-approval and post-view requests, cancelling, deleting, changing
 * the lines, and writing or saving documents. Written from the app's request classes and the code
 * that reads their answers.
 * <p>
 * A document (list "ea.docs") holds its lines as groups {type, title, users:[entry]}; an entry is
 * {no, user (user seq), status}. In the approval chain (every group whose type is not a reference
 * or circulation type) 0 = scheduled, 1 = waiting, 2 = approved, 4 = rejected, 10 = approved by
 * another, 12 = requested in advance; in reference/circulation groups 1 = unread, 2 = confirmed.
 * The drafter is the first entry of the chain. Document states: temp, progress, done, return.
 */
public class EaRoutes {

    interface Call {
        Object answer(Req r, User me) throws Exception;
    }

    interface DocCall {
        Object answer(Req r, User me, JSONObject doc) throws Exception;
    }

    static final String[] LINES = {"first", "second", "third"};
    static final String[] LINE_TYPES = {"A", "D", "I"};
    static final int PAGE_SIZE = 5;
    static final Map<String, String> TITLES = Map.of("A", "Approval", "B", "Application", "C", "Process", "D", "Agreement",
            "E", "Finance", "F", "Reference", "G", "Receive", "H", "Receive CC", "I", "Circulation");
    /** category no, category name, form no, form title, universal line. */
    static final Object[][] FORMS = {{1, "General", 101, "Business report", false}, {1, "General", 102, "Expense report", true},
            {2, "Personnel", 201, "Leave request", false}};
    static final String[][] TERMS = {{"1", "1 year"}, {"5", "5 years"}, {"0", "Permanent"}};
    static final String[][] LEVELS = {{"A", "Grade A"}, {"B", "Grade B"}, {"C", "Grade C"}};

    public static void install(StubServer s) {
        Store st = s.store;

        on(s, "/APPROVAL/getApprovalCount", (r, me) -> {
            JSONObject c = new JSONObject();
            for (String k : new String[]{"A", "W", "V", "E", "P"}) {
                int n = 0;
                for (JSONObject d : docs(st)) if (inStatus(d, me, k)) n++;
                c.put(k, n);
            }
            return ok(c);
        });
        on(s, "/EA/getSummary", (r, me) -> {
            int w = 0, e = 0, i = 0;
            for (JSONObject d : docs(st)) {
                w += inStatus(d, me, "W") ? 1 : 0;
                e += inStatus(d, me, "E") ? 1 : 0;
                i += d.optLong("reg") == me.seq && d.optString("state").equals("progress") ? 1 : 0;
            }
            return ok(new JSONObject().put("eaSummary", new JSONObject()
                    .put("org_info", new JSONArray().put(new JSONObject().put("node_id", nodeId(st, me))))
                    .put("recv", new JSONObject().put("S", e).put("W", w)).put("send", new JSONObject().put("I", i))
                    .put("groups", new JSONArray())));
        });

        on(s, "/APPROVAL/getDocumentList", (r, me) -> {
            String status = r.p("status", "A");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject d : docs(st)) if (inStatus(d, me, status) && matches(st, d, r)) hits.add(d);
            String check = status.equals("W") ? "/APPROVAL/approvalAction" : status.equals("V") ? "/APPROVAL/checkAction"
                    : status.equals("A") ? "/APPROVAL/allAction" : "";
            return ok(page(st, r, me, hits).put("check_action_type", check));
        });
        on(s, "/APPROVAL/getDocumentBoxList", (r, me) -> {
            String box = "favorites".equals(r.p("type")) ? "favorites" : r.p("status", "all");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject d : docs(st)) if (inBox(d, me, box) && matches(st, d, r)) hits.add(d);
            return ok(page(st, r, me, hits));
        });

        onDoc(s, "/APPROVAL/setFavorites", (r, me, d) -> {
            JSONArray stars = d.getJSONArray("stars");
            remove(stars, me.seq);
            if ("Y".equals(r.p("check"))) stars.put(me.seq);
            return new JSONObject().put("code", "0000").put("mesg", "").put("result", r.p("check", "N"));
        });

        on(s, "/APPROVAL/checkAction", (r, me) -> batch(st, r, me, true));
        on(s, "/APPROVAL/approvalAction", (r, me) -> batch(st, r, me, false));
        on(s, "/APPROVAL/deleteDocument", (r, me) -> {
            int n = 0;
            for (String no : indexed(r, "document_no")) {
                JSONObject d = doc(st, Long.parseLong(no));
                if (d != null && d.optString("state").equals("temp") && d.optLong("reg") == me.seq && docs(st).remove(d)) n++;
            }
            return said(n + " document(s) deleted.");
        });

        on(s, "/APPROVAL/view", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            if (d == null || d.optString("state").equals("temp") && d.optLong("reg") != me.seq) {
                return fail("E000", "The document does not exist.");
            }
            return ok("temp".equals(r.p("mode")) ? tempView(st, d, me) : view(st, d, me));
        });

        onDoc(s, "/APPROVAL/procGetApprovalComments", (r, me, d) -> list(comments(st, d, me, "cmts")));
        onDoc(s, "/APPROVAL/procGetApprovalCommentsHistory", (r, me, d) -> list(comments(st, d, me, "hist")));
        onDoc(s, "/APPROVAL/procAddApprovalComment", (r, me, d) -> {
            d.getJSONArray("cmts").put(new JSONObject().put("no", st.nextNo()).put("user", me.seq).put("date", now())
                    .put("text", r.p("comment", "")));
            return list(comments(st, d, me, "cmts"));
        });
        onDoc(s, "/APPROVAL/procDeleteApprovalComment", (r, me, d) -> {
            JSONArray c = d.getJSONArray("cmts");
            for (int i = c.length() - 1; i >= 0; i--) {
                JSONObject o = c.getJSONObject(i);
                if (String.valueOf(o.optLong("no")).equals(r.p("comment_no")) && o.optLong("user") == me.seq) c.remove(i);
            }
            return list(comments(st, d, me, "cmts"));
        });

        on(s, "/APPROVAL/fileUpload", (r, me) -> {
            if (!r.headers.getOrDefault("content-type", "").contains("boundary=")) return fail("E002", "Not a multipart request.");
            String docNo = r.p("document_no"), name = r.fileNames.get("approval_attach");
            byte[] data = r.files.get("approval_attach");
            if (data == null) return fail("E002", "No file.");
            if (data.length > 10 * 1024 * 1024) return fail("E000", "The file is over the size limit.");
            JSONObject f = file(st, name, data, null);
            JSONObject d = docNo == null ? null : doc(st, Long.parseLong(docNo));
            if (d != null) {
                d.getJSONArray("files").put(f);
            } else {
                st.list("ea.uploads").add(f);
            }
            return ok(new JSONObject().put("file_no", f.optLong("no")).put("org_file_name", name).put("size", data.length));
        });
        on(s, "/APPROVAL/fileDownload", (r, me) -> {
            JSONObject f = findFile(st, r.l("file_no", -1));
            if (f == null) return new Answer(404, "text/plain", "no such file".getBytes());
            return new Answer(200, "application/octet-stream", Base64.getDecoder().decode(f.optString("b64"))).header("Content-Disposition",
                    "attachment; filename*=UTF-8''" + URLEncoder.encode(f.optString("name"), "UTF-8").replace("+", "%20"));
        });
        onDoc(s, "/APPROVAL/deleteAttachedFile", (r, me, d) -> {
            removeNo(d.getJSONArray("files"), r.l("attached_file_no", -1));
            return said("The attached file has been deleted.");
        });
        onDoc(s, "/APPROVAL/addRelatedDocument", (r, me, d) -> {
            JSONArray added = new JSONArray();
            for (String no : indexed(r, "related_document_no")) {
                JSONObject t = doc(st, Long.parseLong(no));
                if (t == null) continue;
                long link = st.nextNo();
                d.getJSONArray("rel").put(new JSONObject().put("no", link).put("doc", t.optLong("no")));
                added.put(new JSONObject().put("request_document_no", t.optLong("no")).put("return_document_code", t.optString("code"))
                        .put("return_document_no", link));
            }
            return ok(new JSONObject().put("message", added.length() + " related document(s) added.").put("related_document_list", added));
        });
        onDoc(s, "/APPROVAL/deleteRelatedDocument", (r, me, d) -> {
            removeNo(d.getJSONArray("rel"), r.l("related_document_no", -1));
            return said("The related document has been deleted.");
        });

        on(s, "/APPROVAL/procGetApprovalLayer", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            JSONObject e = d == null ? null : entry(d, r.l("approval_user_no", -1));
            if (e == null || e.optLong("user") != me.seq) return fail("E000", "The document does not exist.");
            boolean c = circ(e.optString("t"));
            JSONArray acts = new JSONArray();
            if (c) {
                acts.put(action(2, "Confirm", "Mark the document as read.", "N"));
            } else {
                acts.put(action(2, "Approve", "Enter an opinion if you have one.", "Y")).put(action(4, "Reject", "Enter the reason for the rejection.", "Y"));
            }
            return ok(new JSONObject().put("document_no", d.optLong("no")).put("layer_title", c ? "Confirm" : "Approve")
                    .put("action_method", "procApprovalAction").put("enable_action_list", acts).put("approval_no", e.optLong("no")));
        });
        on(s, "/APPROVAL/procGetOthersApprovalLayer", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            JSONObject e = d == null ? null : mine(d, me);
            if (e == null) return fail("E000", "The document does not exist.");
            return ok(new JSONObject().put("document_no", d.optLong("no")).put("layer_title", "Approve for others")
                    .put("action_method", "procOthersApprovalAction").put("approval_user_no", e.optLong("no"))
                    .put("enable_action_list", new JSONArray().put(action(2, "Approve for others", "The earlier approvers are skipped.", "Y"))
                            .put(action(4, "Reject", "Enter the reason for the rejection.", "Y"))));
        });
        on(s, "/APPROVAL/procApprovalAction", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            JSONObject e = d == null ? null : entry(d, r.l("approval_user_no", -1));
            if (e == null || e.optLong("user") != me.seq || !actionable(d, e)) return fail("A001", "The document can't be processed now.");
            return act(d, me, e, (int) r.l("approval_value", 2), r.p("message", "").trim());
        });
        on(s, "/APPROVAL/procOthersApprovalAction", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            JSONObject e = d == null ? null : mine(d, me);
            if (e == null || !d.optString("state").equals("progress") || circ(e.optString("t"))) {
                return fail("A001", "The document can't be processed now.");
            }
            for (String no : indexed(r, "approval_user_no")) {
                JSONObject o = entry(d, Long.parseLong(no));
                if (o != null && pending(o)) o.put("status", 10);
            }
            return act(d, me, e, (int) r.l("approval_value", 2), r.p("message", "").trim());
        });

        onDoc(s, "/APPROVAL/procGetPreRequestLayer", (r, me, d) -> {
            JSONObject res = new JSONObject().put("document_no", d.optLong("no"));
            for (int i = 1; i < 3; i++) {
                JSONObject g = d.getJSONArray("groups").getJSONObject(i);
                JSONArray users = new JSONArray();
                for (JSONObject e : users(g)) users.put(person(st, e.optLong("user")).put("no", e.optLong("no")));
                res.put("approval_" + LINES[i] + "_line", new JSONObject().put("title", g.optString("title"))
                        .put("approval_line_type", g.optString("type")).put("approval_user", users));
            }
            return ok(res);
        });
        onDoc(s, "/APPROVAL/procPreRequestAction", (r, me, d) -> {
            List<String> keep = indexed(r, "approval_user_no");
            for (int i = 1; i < 3; i++) {
                JSONObject g = d.getJSONArray("groups").getJSONObject(i);
                JSONArray kept = new JSONArray();
                for (JSONObject e : users(g)) {
                    if (keep.contains(g.optString("type")) || keep.contains(String.valueOf(e.optLong("no")))) kept.put(e);
                }
                g.put("users", kept);
            }
            d.put("pre", false);
            advance(d);
            history(d, me, "Approval line set in advance");
            return said("The approval line has been set.");
        });

        onDoc(s, "/APPROVAL/procGetPostViewLayer", (r, me, d) -> {
            JSONArray users = new JSONArray();
            for (User u : st.users) {
                JSONObject e = mine(d, u);
                if (u.seq != me.seq && (e == null || !circ(e.optString("t")))) users.put(person(st, u.seq).put("no", u.seq));
            }
            return ok(new JSONObject().put("document_no", d.optLong("no")).put("post_view_user_list",
                    new JSONArray().put(new JSONObject().put("approval_type", "I").put("title", "Post view").put("approval_users", users))));
        });
        onDoc(s, "/APPROVAL/procPostViewAction", (r, me, d) -> {
            JSONArray groups = d.getJSONArray("groups");
            JSONObject g = null;
            for (int i = 0; i < groups.length(); i++) if (circ(groups.getJSONObject(i).optString("type"))) g = groups.getJSONObject(i);
            if (g == null) groups.put(g = group("I", new JSONArray()));
            for (String no : indexed(r, "target_user_no")) g.getJSONArray("users").put(newEntry(st, Long.parseLong(no), 1));
            history(d, me, "Post view requested");
            return said("The post view has been requested.");
        });

        on(s, "/APPROVAL/procCancelDocument", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            if (d == null || d.optLong("reg") != me.seq) return fail("A001", "The document can't be deleted.");
            docs(st).remove(d);
            return said("The document has been deleted.");
        });
        on(s, "/APPROVAL/procApprovalCancelAction", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            JSONObject e = d == null ? null : entry(d, r.l("approval_user_no", -1));
            if (e == null || e.optLong("user") != me.seq || !cancellable(d, e)) return fail("A001", "The approval can't be cancelled now.");
            if (chain(d).get(0) == e && d.optLong("reg") == me.seq) {
                for (JSONObject o : chain(d)) o.put("status", 0);
                d.put("state", "temp");
            } else {
                e.put("status", 1);
                advance(d);
            }
            history(d, me, "Cancelled");
            return said("The approval has been cancelled.");
        });

        onDoc(s, "/APPROVAL/procGetApprovalLineInfo", (r, me, d) -> {
            if (d.optBoolean("uni")) {
                return ok(new JSONObject().put("universal", "Y").put("approval_line", uniLines(st, d, me)).put("available_approval_types", types()));
            }
            JSONObject res = new JSONObject().put("universal", "N");
            for (int i = 0; i < 3; i++) {
                JSONObject g = d.getJSONArray("groups").getJSONObject(i);
                JSONArray users = new JSONArray();
                List<JSONObject> es = users(g);
                for (int j = 0; j < es.size(); j++) {
                    JSONObject e = es.get(j), p = person(st, e.optLong("user"));
                    String edit = yn(pending(e) && e.optLong("user") != d.optLong("reg"));
                    users.put(new JSONObject().put("no", e.optLong("no")).put("user_name", p.opt("user_name")).put("office_user_no", e.optLong("user"))
                            .put("approval_order", j + 1).put("node_id", p.opt("node_id")).put("node_name", p.opt("node_name"))
                            .put("position", p.opt("position")).put("last_order", yn(j == es.size() - 1)).put("edit", edit).put("enable_delete", edit));
                }
                res.put("approval_" + LINES[i] + "_line", new JSONObject().put("title", g.optString("title")).put("approval_type", g.optString("type"))
                        .put("limit_user", 10).put("approval_user", users));
            }
            return ok(res);
        });
        onDoc(s, "/APPROVAL/procModifyApprovalLineInfo", (r, me, d) -> {
            JSONArray groups = "Y".equals(r.p("universal")) ? uniGroups(st, d, new JSONArray(r.p("approval_line", "[]"))) : d.getJSONArray("groups");
            for (int i = 0; i < LINES.length && !"Y".equals(r.p("universal")); i++) {
                String v = r.p(LINES[i] + "_line");
                if (v != null) groups.getJSONObject(i).put("users", classicUsers(st, d, v, LINE_TYPES[i]));
            }
            d.put("groups", groups);
            advance(d);
            history(d, me, "Approval line changed");
            return said("The approval line has been changed.");
        });

        on(s, "/APPROVAL/write", (r, me) -> ok(writeBase(st, me).put("approval_form_category_no", (int) FORMS[0][0])
                .put("approval_preserved_term", "5").put("approval_security_level", "B")));
        on(s, "/APPROVAL/getApprovalFormInfo", (r, me) -> {
            Object[] form = form((int) r.l("form_no", -1));
            if (form == null) return fail("A001", "The form can't be used.");
            JSONObject d = template(st, me, form);
            JSONObject res = new JSONObject().put("preserved_term", "5").put("set_preserved_term", "Y").put("security_level", "B")
                    .put("set_security_level", "Y").put("content", "<p>" + form[3] + "</p>");
            return ok(d.optBoolean("uni") ? res.put("universal", "Y").put("approval_line", uniLines(st, d, me)).put("available_approval_types", types())
                    : res.put("universal", "N").put("approval_line", writeLines(st, d)));
        });
        on(s, "/APPROVAL/saveDocument", (r, me) -> {
            JSONObject d = doc(st, r.l("document_no", -1));
            if (d != null && (d.optLong("reg") != me.seq || !d.optString("state").equals("temp"))) {
                return fail("A001", "The document can't be changed.");
            }
            Object[] form = form((int) r.l("form_no", -1));
            if (form == null) return fail("A001", "The form can't be used.");
            if (d == null) docs(st).add(d = newDoc(st, me.seq, (int) form[2], r.p("title", ""), "temp"));
            d.put("form", form[2]).put("node", r.l("node_id", nodeId(st, me))).put("term", r.p("preserved_term", "5"))
                    .put("sec", r.p("security_level", "B")).put("title", r.p("title", "")).put("content", r.p("content", ""));
            if (r.p("approval_line") != null) {
                d.put("uni", true).put("groups", uniGroups(st, d, new JSONArray(r.p("approval_line"))));
            } else {
                JSONArray groups = new JSONArray();
                for (int i = 0; i < LINES.length; i++) groups.put(group(LINE_TYPES[i], classicUsers(st, d, r.p(LINES[i] + "_line", ""), LINE_TYPES[i])));
                d.put("uni", false).put("groups", groups);
            }
            JSONArray files = new JSONArray(), rel = new JSONArray();
            for (String no : indexed(r, "attached_file")) {
                JSONObject f = findFile(st, Long.parseLong(no));
                if (f != null) files.put(f);
                if (f != null) st.list("ea.uploads").remove(f);
            }
            for (String no : indexed(r, "related_document")) rel.put(new JSONObject().put("no", st.nextNo()).put("doc", Long.parseLong(no)));
            d.put("files", files).put("rel", rel);
            if (!"write".equals(r.p("mode"))) return said("The document has been saved.");
            List<JSONObject> chain = chain(d);
            for (JSONObject e : chain) e.put("status", 0);
            if (!chain.isEmpty() && chain.get(0).optLong("user") == me.seq) chain.get(0).put("status", 2);
            d.put("state", "progress").put("regdate", now());
            advance(d);
            history(d, me, "Drafted");
            return said("The document has been submitted.");
        });
    }

    /** A route that answers only a logged-in caller (E001 as the real API's expired session). */
    static void on(StubServer s, String path, Call call) {
        s.route(path, r -> {
            User me = s.store.caller(r);
            return me == null ? fail("E001", "Session expired") : call.answer(r, me);
        });
    }

    /** A route on the document of the "document_no" parameter (E000 when there is none). */
    static void onDoc(StubServer s, String path, DocCall call) {
        on(s, path, (r, me) -> {
            JSONObject d = doc(s.store, r.l("document_no", -1));
            return d == null ? fail("E000", "The document does not exist.") : call.answer(r, me, d);
        });
    }

    /** The documents, seeded on first use and again after the store is seeded anew. */
    static List<JSONObject> docs(Store st) throws Exception {
        List<JSONObject> docs = st.list("ea.docs");
        // When no documents are stored and no seed mark exists, eight fixed sample documents are
        // created here, which a real approval server does not do. The mark in "ea.seeded" stops
        // the samples from coming back once every document has been deleted.
        if (docs.isEmpty() && st.list("ea.seeded").isEmpty()) {
            st.list("ea.seeded").add(new JSONObject());
            seed(st, docs);
        }
        return docs;
    }

    static void seed(Store st, List<JSONObject> docs) throws Exception {
        long kim = 1001, lee = 1002, park = 1003;
        JSONObject d1 = seedDoc(st, docs, lee, "Quarterly sales report", "progress", 101, "2024-05-02 09:10",
                group("A", st, lee, 2, kim, 1, park, 0), group("D", st), group("I", st));
        d1.getJSONArray("files").put(file(st, "sales-q1.txt", "Region,Sales\nNorth,120\nSouth,95\n".getBytes(StandardCharsets.UTF_8), null))
                .put(file(st, "summary.txt", "Sales grew 8% over the last quarter.\n".getBytes(StandardCharsets.UTF_8), "content"));
        d1.getJSONArray("cmts").put(new JSONObject().put("no", st.nextNo()).put("user", lee).put("date", "2024-05-02 09:12")
                .put("text", "Please review by Friday."));
        JSONObject d2 = seedDoc(st, docs, kim, "Team workshop plan", "progress", 101, "2024-05-03 10:00",
                group("A", st, kim, 2, park, 1), group("D", st), group("I", st, lee, 1));
        d2.put("pre", true);
        JSONObject d3 = seedDoc(st, docs, kim, "Office supplies purchase", "done", 201, "2024-04-22 14:30",
                group("A", st, kim, 2, lee, 2), group("D", st), group("I", st, park, 2));
        d3.put("done", "2024-04-23 11:00").getJSONArray("stars").put(kim);
        d1.getJSONArray("rel").put(new JSONObject().put("no", st.nextNo()).put("doc", d3.optLong("no")));
        seedDoc(st, docs, park, "Travel expense claim", "return", 201, "2024-04-25 16:00",
                group("A", st, park, 2, kim, 4), group("D", st), group("I", st)).put("done", "2024-04-26 09:00");
        seedDoc(st, docs, kim, "New product proposal", "temp", 101, "2024-05-04 08:40",
                group("A", st, kim, 0, park, 0), group("D", st), group("I", st));
        seedDoc(st, docs, kim, "Equipment request", "progress", 102, "2024-05-05 13:20",
                group("A", st, kim, 2), group("A", st, lee, 1), group("F", st, park, 1)).put("uni", true);
        seedDoc(st, docs, park, "Security policy update", "progress", 101, "2024-05-06 11:00",
                group("A", st, park, 2, lee, 1, kim, 0), group("D", st), group("I", st));
        seedDoc(st, docs, lee, "Holiday schedule notice", "done", 201, "2024-04-18 10:00",
                group("A", st, lee, 2, park, 2), group("D", st), group("I", st, kim, 1)).put("done", "2024-04-19 15:00");
    }

    static JSONObject seedDoc(Store st, List<JSONObject> docs, long reg, String title, String state, int form, String date,
                              JSONObject... groups) throws Exception {
        JSONObject d = newDoc(st, reg, form, title, state).put("regdate", date).put("groups", new JSONArray(groups))
                .put("content", "<p>" + title + "</p><p>Details are in the attached files.</p>");
        if (!state.equals("temp")) history(d, st.user(reg), "Drafted");
        docs.add(d);
        return d;
    }

    static JSONObject newDoc(Store st, long reg, int form, String title, String state) throws Exception {
        long no = st.nextNo();
        User u = st.user(reg);
        return new JSONObject().put("no", no).put("code", "EA-" + LocalDateTime.now().getYear() + "-" + no).put("title", title)
                .put("form", form).put("state", state).put("reg", reg).put("node", nodeId(st, u)).put("regdate", now()).put("done", "")
                .put("term", "5").put("sec", "B").put("uni", false).put("pre", false).put("content", "").put("groups", new JSONArray())
                .put("files", new JSONArray()).put("rel", new JSONArray()).put("cmts", new JSONArray()).put("hist", new JSONArray())
                .put("stars", new JSONArray());
    }

    /** A group of the given type with (user seq, status) pairs. */
    static JSONObject group(String type, Store st, long... userStatus) throws Exception {
        JSONArray users = new JSONArray();
        for (int i = 0; i + 1 < userStatus.length; i += 2) users.put(newEntry(st, userStatus[i], (int) userStatus[i + 1]));
        return group(type, users);
    }

    static JSONObject group(String type, JSONArray users) throws Exception {
        return new JSONObject().put("type", type).put("title", TITLES.getOrDefault(type, type)).put("users", users);
    }

    static JSONObject newEntry(Store st, long user, int status) throws Exception {
        return new JSONObject().put("no", st.nextNo()).put("user", user).put("status", status);
    }

    static JSONObject file(Store st, String name, byte[] data, String type) throws Exception {
        return new JSONObject().put("no", st.nextNo()).put("name", name).put("size", data.length)
                .put("b64", Base64.getEncoder().encodeToString(data)).putOpt("type", type);
    }

    static JSONObject doc(Store st, long no) throws Exception {
        for (JSONObject d : docs(st)) if (d.optLong("no") == no) return d;
        return null;
    }

    static JSONObject findFile(Store st, long no) throws Exception {
        List<JSONObject> all = new ArrayList<>(st.list("ea.uploads"));
        for (JSONObject d : docs(st)) for (int i = 0; i < d.getJSONArray("files").length(); i++) all.add(d.getJSONArray("files").getJSONObject(i));
        for (JSONObject f : all) if (f.optLong("no") == no) return f;
        return null;
    }

    static boolean circ(String type) {
        return !type.isEmpty() && "FGHI".contains(type);
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static int nodeId(Store st, User u) {
        List<String> nodes = new ArrayList<>();
        for (User x : st.users) if (!nodes.contains(x.node)) nodes.add(x.node);
        return 10 + nodes.indexOf(u.node);
    }

    static List<JSONObject> users(JSONObject group) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray u = group.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) l.add(u.getJSONObject(i).put("t", group.optString("type")));
        return l;
    }

    /** Every entry of the document in line order, each tagged with its group's type as "t". */
    static List<JSONObject> entries(JSONObject d) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray g = d.getJSONArray("groups");
        for (int i = 0; i < g.length(); i++) l.addAll(users(g.getJSONObject(i)));
        return l;
    }

    static List<JSONObject> chain(JSONObject d) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : entries(d)) if (!circ(e.optString("t"))) l.add(e);
        return l;
    }

    static JSONObject entry(JSONObject d, long no) throws Exception {
        for (JSONObject e : entries(d)) if (e.optLong("no") == no) return e;
        return null;
    }

    /** The user's entry in the document, the one awaiting them first. */
    static JSONObject mine(JSONObject d, User me) throws Exception {
        JSONObject first = null;
        for (JSONObject e : entries(d)) {
            if (e.optLong("user") != me.seq) continue;
            if (e.optInt("status") == 1 || e.optInt("status") == 12) return e;
            if (first == null) first = e;
        }
        return first;
    }

    static boolean pending(JSONObject e) {
        int s = e.optInt("status");
        return circ(e.optString("t")) ? s == 1 : s == 0 || s == 1 || s == 12;
    }

    static boolean actionable(JSONObject d, JSONObject e) {
        String state = d.optString("state");
        int s = e.optInt("status");
        return circ(e.optString("t")) ? s == 1 && (state.equals("progress") || state.equals("done"))
                : state.equals("progress") && (s == 1 || s == 12);
    }

    /** An approval may be taken back while nobody after it in the chain has acted. */
    static boolean cancellable(JSONObject d, JSONObject e) throws Exception {
        if (!d.optString("state").equals("progress") || circ(e.optString("t")) || e.optInt("status") != 2) return false;
        List<JSONObject> chain = chain(d);
        for (int i = chain.indexOf(e) + 1; i < chain.size(); i++) if (!pending(chain.get(i))) return false;
        return true;
    }

    /** Makes the first pending entry of the chain the waiting one, or completes the document. */
    static void advance(JSONObject d) throws Exception {
        if (!d.optString("state").equals("progress")) return;
        boolean found = false;
        for (JSONObject e : chain(d)) {
            int s = e.optInt("status");
            if (s == 0 || s == 1) {
                e.put("status", found ? 0 : 1);
                found = true;
            } else if (s == 12) {
                found = true;
            }
        }
        if (!found) d.put("state", "done").put("done", now());
    }

    static JSONObject act(JSONObject d, User me, JSONObject e, int value, String message) throws Exception {
        boolean c = circ(e.optString("t")), reject = value == 4 && !c;
        e.put("status", reject ? 4 : 2);
        history(d, me, (reject ? "Rejected" : c ? "Confirmed" : "Approved") + (message.isEmpty() ? "" : ": " + message));
        if (reject) {
            d.put("state", "return").put("done", now());
        } else {
            advance(d);
        }
        return said(reject ? "The document has been rejected." : c ? "The document has been confirmed." : "The document has been approved.");
    }

    static JSONObject batch(Store st, Req r, User me, boolean confirm) throws Exception {
        int n = 0;
        for (String no : indexed(r, "approval_user_no")) {
            for (JSONObject d : docs(st)) {
                JSONObject e = entry(d, Long.parseLong(no));
                if (e != null && e.optLong("user") == me.seq && circ(e.optString("t")) == confirm && actionable(d, e)) {
                    act(d, me, e, 2, "");
                    n++;
                }
            }
        }
        return said(n + (confirm ? " document(s) confirmed." : " document(s) approved."));
    }

    static void history(JSONObject d, User me, String text) throws Exception {
        d.getJSONArray("hist").put(new JSONObject().put("user", me.seq).put("date", now()).put("text", text));
    }

    static boolean inStatus(JSONObject d, User me, String status) throws Exception {
        JSONObject e = mine(d, me);
        boolean prog = d.optString("state").equals("progress"), c = e != null && circ(e.optString("t"));
        int s = e == null ? -1 : e.optInt("status");
        boolean w = e != null && !c && actionable(d, e), v = c && actionable(d, e), sched = prog && !c && s == 0;
        boolean p = prog && !w && !sched && (d.optLong("reg") == me.seq || e != null && !c);
        switch (status) {
            case "W": return w;
            case "V": return v;
            case "E": return sched;
            case "P": return p;
            default: return w || v || sched || p;
        }
    }

    static boolean inBox(JSONObject d, User me, String box) throws Exception {
        boolean reg = d.optLong("reg") == me.seq, temp = d.optString("state").equals("temp");
        JSONObject e = mine(d, me);
        String t = e == null ? "" : e.optString("t");
        switch (box) {
            case "temp": return temp && reg;
            case "favorites": return !temp && has(d.getJSONArray("stars"), me.seq);
            case "writer": return !temp && reg;
            case "approval": return !temp && e != null && !circ(t) && !reg;
            case "refer": return !temp && !t.isEmpty() && "FGH".contains(t);
            case "read": return !temp && t.equals("I");
            case "return": return d.optString("state").equals("return") && (reg || e != null);
            default: return !temp && (reg || e != null);
        }
    }

    static boolean matches(Store st, JSONObject d, Req r) throws Exception {
        User reg = st.user(d.optLong("reg"));
        String form = String.valueOf(form(d.optInt("form"))[3]);
        for (String k : new String[]{"all", "title", "register", "document_code", "node_name", "form"}) {
            String w = r.p(k);
            if (w == null) continue;
            String hay = k.equals("title") ? d.optString("title") : k.equals("register") ? reg.name : k.equals("document_code") ? d.optString("code")
                    : k.equals("node_name") ? reg.node : k.equals("form") ? form
                    : String.join("\n", d.optString("title"), reg.name, d.optString("code"), reg.node, form);
            if (!hay.toLowerCase().contains(w.toLowerCase())) return false;
        }
        return true;
    }

    /** One page, newest first, after the document last_index; end_index is the last document of all. */
    static JSONObject page(Store st, Req r, User me, List<JSONObject> hits) throws Exception {
        hits.sort((a, b) -> Long.compare(b.optLong("no"), a.optLong("no")));
        long last = r.l("page", 1) > 1 ? r.l("last_index", -1) : -1;
        JSONArray items = new JSONArray();
        for (JSONObject d : hits) {
            if (last != -1 && d.optLong("no") >= last || items.length() == PAGE_SIZE) continue;
            User reg = st.user(d.optLong("reg"));
            JSONObject e = mine(d, me);
            Object[] form = form(d.optInt("form"));
            items.put(new JSONObject().put("document_no", d.optLong("no")).put("document_code", d.optString("code"))
                    .put("title", d.optString("title")).put("register", reg.name)
                    .put("type", e == null ? form[3] : e.optLong("user") == d.optLong("reg") ? "Draft" : TITLES.get(e.optString("t")))
                    .put("document_regdate", d.optString("regdate")).put("file", yn(d.getJSONArray("files").length() > 0))
                    .put("checkbox", yn(e != null && actionable(d, e))).put("approval_user_no", e == null ? 0 : e.optLong("no"))
                    .put("result", stateLabel(d)).put("over_date", "N").put("reply_count", d.getJSONArray("cmts").length())
                    .put("star", yn(inBox(d, me, "favorites"))).put("form_title", form[3]));
        }
        return new JSONObject().put("document_list", items).put("end_index", hits.isEmpty() ? -1 : hits.get(hits.size() - 1).optLong("no"));
    }

    static String stateLabel(JSONObject d) {
        switch (d.optString("state")) {
            case "done": return "Completed";
            case "return": return "Returned";
            case "temp": return "Temporary";
            default: return "In progress";
        }
    }

    static Object[] form(int no) {
        for (Object[] f : FORMS) if ((int) f[2] == no) return f;
        return null;
    }

    static String label(String[][] table, String value) {
        for (String[] t : table) if (t[0].equals(value)) return t[1];
        return value;
    }

    /** name, user_name, user_no, office_user_no, node_id, node_name and position of a user. */
    static JSONObject person(Store st, long seq) throws Exception {
        User u = st.user(seq);
        return new JSONObject().put("user_name", u.name).put("user_no", seq).put("office_user_no", seq).put("node_id", nodeId(st, u))
                .put("node_name", u.node).put("position", u.position);
    }

    static JSONObject view(Store st, JSONObject d, User me) throws Exception {
        User reg = st.user(d.optLong("reg"));
        String state = d.optString("state");
        boolean isReg = reg.seq == me.seq, prog = state.equals("progress"), done = state.equals("done");
        JSONObject e = mine(d, me);
        boolean c = e != null && circ(e.optString("t")), act = e != null && actionable(d, e);
        JSONArray others = new JSONArray();
        if (e != null && !c && prog && e.optInt("status") == 0) {
            for (JSONObject o : chain(d)) {
                if (o == e) break;
                if (pending(o)) others.put(String.valueOf(o.optLong("no")));
            }
        }
        Object[] form = form(d.optInt("form"));
        StringBuilder method = new StringBuilder();
        JSONArray groups = d.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) if (groups.getJSONObject(i).getJSONArray("users").length() > 0) method.append(groups.getJSONObject(i).optString("type"));
        JSONObject o = new JSONObject().put("approval_action_label", c ? "Confirm" : "Approve").put("approval_document_no", d.optLong("no"))
                .put("approval_document_status", prog ? 1 : done ? 2 : state.equals("return") ? 4 : 0).put("approval_form_title", form[3])
                .put("approval_nodes", reg.node).put("approval_register", reg.name).put("approval_document_code", d.optString("code"))
                .put("approval_preserved_term", label(TERMS, d.optString("term"))).put("approval_security_level", label(LEVELS, d.optString("sec")))
                .put("approval_method", method.toString()).put("approval_title", d.optString("title")).put("approval_sub_title", "")
                .put("approval_content", d.optString("content")).put("approval_regdate", d.optString("regdate"))
                .put("approval_completedate", d.optString("done")).put("approval_user_no", e == null ? "" : String.valueOf(e.optLong("no")))
                .put("others_approval_user_no", others.length() == 0 ? "" : others).put("star", yn(inBox(d, me, "favorites")))
                .put("delete_document_action_message", "Delete this returned document?")
                .put("delete_document_action", yn(isReg && state.equals("return")))
                .put("pre_request_action", yn(isReg && prog && d.optBoolean("pre") && !d.optBoolean("uni")))
                .put("line_modify_action", yn(prog && (isReg || act && !c))).put("modify_circulation_action", yn(isReg && (prog || done)))
                .put("approval_action", yn(act)).put("approval_cancel_action", yn(e != null && cancellable(d, e)))
                .put("others_approval_action", yn(others.length() > 0)).put("favorites_action", "Y")
                .put("comment_action", yn(isReg || e != null)).put("modify_attached_action", yn(isReg && prog))
                .put("related_document_action", yn(isReg && prog)).put("show_comment_area", "Y").put("post_view_action", yn(isReg && done));
        // the lines: a universal document shows its approval groups as the first line and the others as the third
        JSONObject lines = new JSONObject();
        for (int i = 0; i < 3; i++) {
            List<JSONObject> es = new ArrayList<>();
            String type = null, title = null;
            for (int g = 0; g < groups.length(); g++) {
                JSONObject grp = groups.getJSONObject(g);
                boolean take = d.optBoolean("uni") ? (i == 0 && !circ(grp.optString("type")) || i == 2 && circ(grp.optString("type"))) : g == i;
                if (!take || grp.getJSONArray("users").length() == 0) continue;
                es.addAll(users(grp));
                type = type == null ? grp.optString("type") : type;
                title = title == null ? grp.optString("title") : title;
            }
            JSONArray users = new JSONArray();
            for (int j = 0; j < es.size(); j++) {
                JSONObject u = es.get(j), p = person(st, u.optLong("user"));
                int s = u.optInt("status");
                boolean uc = circ(u.optString("t"));
                users.put(new JSONObject().put("no", u.optLong("no")).put("user_name", p.opt("user_name")).put("office_user_no", u.optLong("user"))
                        .put("approval_order", j + 1).put("node_name", p.opt("node_name")).put("position", p.opt("position"))
                        .put("approval_status", s).put("approval_status_text", statusText(d, u, uc))
                        .put("check_icon", uc ? (s == 2 ? "y" : "g") : "n"));
            }
            lines.put(LINES[i] + "_line", es.isEmpty() ? JSONObject.NULL
                    : new JSONObject().put("title", title).put("approval_type", type).put("approval_user", users));
        }
        o.put("approval_line", lines);
        JSONArray contentFiles = new JSONArray(), files = new JSONArray(), rel = new JSONArray();
        for (int i = 0; i < d.getJSONArray("files").length(); i++) {
            JSONObject f = d.getJSONArray("files").getJSONObject(i);
            JSONObject row = new JSONObject().put("no", f.optLong("no")).put("org_file_name", URLEncoder.encode(f.optString("name"), "UTF-8"))
                    .put("file_size", f.optLong("size"));
            if (f.has("type")) {
                contentFiles.put(row.put("type", f.optString("type")));
            } else {
                files.put(row.put("delete", yn(isReg && prog)));
            }
        }
        for (int i = 0; i < d.getJSONArray("rel").length(); i++) {
            JSONObject l = d.getJSONArray("rel").getJSONObject(i), t = doc(st, l.optLong("doc"));
            if (t == null) continue;
            rel.put(new JSONObject().put("related_document_no", l.optLong("no")).put("document_code", t.optString("code"))
                    .put("title", t.optString("title")).put("user_name", st.user(t.optLong("reg")).name).put("document_no", t.optLong("no"))
                    .put("delete", yn(isReg && prog)));
        }
        return o.put("content_attached_file_list", contentFiles).put("content_related_document_list", new JSONArray())
                .put("attached_file_list", files).put("related_document_list", rel);
    }

    static String statusText(JSONObject d, JSONObject e, boolean circ) {
        switch (e.optInt("status")) {
            case 1: return circ ? "Unread" : "Waiting";
            case 2: return circ ? "Confirmed" : e.optLong("user") == d.optLong("reg") ? "Drafted" : "Approved";
            case 4: return "Rejected";
            case 10: return "Approved by another";
            case 12: return "Requested";
            default: return "Scheduled";
        }
    }

    /** The write screen's choices: the caller's nodes, terms, levels and the form categories. */
    static JSONObject writeBase(Store st, User me) throws Exception {
        JSONArray terms = new JSONArray(), levels = new JSONArray(), cats = new JSONArray();
        for (String[] t : TERMS) terms.put(new JSONObject().put("value", t[0]).put("label", t[1]));
        for (String[] t : LEVELS) levels.put(new JSONObject().put("value", t[0]).put("label", t[1]));
        JSONObject cat = null;
        for (Object[] f : FORMS) {
            if (cat == null || cat.optInt("no") != (int) f[0]) {
                cats.put(cat = new JSONObject().put("no", f[0]).put("basic_info_no", 1).put("category_name", f[1]).put("order", cats.length() + 1)
                        .put("common", "Y").put("regdate", "2024-01-02 09:00").put("forms", new JSONArray()));
            }
            cat.getJSONArray("forms").put(new JSONObject().put("form_no", f[2]).put("title", f[3]).put("db_flag", "N").put("in_html", "Y"));
        }
        return new JSONObject().put("node_info", new JSONArray().put(new JSONObject().put("node_id", nodeId(st, me)).put("node_name", me.node)))
                .put("preserved_terms", terms).put("security_levels", levels).put("approval_form_category", cats)
                .put("register", me.name).put("register_no", me.seq);
    }

    static JSONObject tempView(Store st, JSONObject d, User me) throws Exception {
        Object[] form = form(d.optInt("form"));
        JSONObject o = writeBase(st, me).put("document_no", d.optLong("no")).put("document_mode", "write")
                .put("approval_form_category_no", form[0]).put("approval_form_no", form[2]).put("node_id", d.optInt("node"))
                .put("approval_preserved_term", d.optString("term")).put("set_preserved_term", "Y")
                .put("approval_security_level", d.optString("sec")).put("set_security_level", "Y")
                .put("title", d.optString("title")).put("content", d.optString("content"));
        if (d.optBoolean("uni")) {
            o.put("universal", "Y").put("approval_line", uniLines(st, d, me)).put("available_approval_types", types());
        } else {
            o.put("universal", "N").put("approval_line", writeLines(st, d));
        }
        JSONArray files = new JSONArray(), rel = new JSONArray();
        for (int i = 0; i < d.getJSONArray("files").length(); i++) {
            JSONObject f = d.getJSONArray("files").getJSONObject(i);
            files.put(new JSONObject().put("no", f.optLong("no")).put("org_file_name", f.optString("name")).put("file_size", f.optLong("size")));
        }
        for (int i = 0; i < d.getJSONArray("rel").length(); i++) {
            JSONObject l = d.getJSONArray("rel").getJSONObject(i), t = doc(st, l.optLong("doc"));
            if (t != null) rel.put(new JSONObject().put("related_document_no", l.optLong("no")).put("document_no", t.optLong("no"))
                    .put("document_code", t.optString("code")).put("title", t.optString("title")).put("user_name", st.user(t.optLong("reg")).name));
        }
        return o.put("attached_file", files).put("related_document", rel);
    }

    /** A not yet saved document of the form with the caller and one approver on its line. */
    static JSONObject template(Store st, User me, Object[] form) throws Exception {
        User boss = null;
        for (User u : st.users) if (u.seq != me.seq && (boss == null || "Director".equals(u.position))) boss = u;
        JSONObject d = new JSONObject().put("reg", me.seq).put("uni", form[4]);
        JSONObject first = group("A", st, me.seq, 0, boss == null ? me.seq : boss.seq, 0);
        return d.put("groups", (boolean) form[4] ? new JSONArray().put(first) : new JSONArray().put(first).put(group("D", st)).put(group("I", st)));
    }

    /** The classic lines as the write screen reads them ({@code <entry>_line}). */
    static JSONObject writeLines(Store st, JSONObject d) throws Exception {
        JSONObject lines = new JSONObject();
        for (int i = 0; i < LINES.length; i++) {
            JSONObject g = d.getJSONArray("groups").getJSONObject(i);
            JSONArray users = new JSONArray();
            for (JSONObject e : users(g)) users.put(person(st, e.optLong("user")).put("enable_delete", yn(e.optLong("user") != d.optLong("reg"))));
            lines.put(LINES[i] + "_line", new JSONObject().put("title", g.optString("title")).put("approval_type", g.optString("type"))
                    .put("limit_user", 10).put("approval_user", users));
        }
        return lines;
    }

    /** The groups as universal lines. */
    static JSONArray uniLines(Store st, JSONObject d, User me) throws Exception {
        JSONArray lines = new JSONArray(), groups = d.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONArray users = new JSONArray();
            boolean disabled = false;
            for (JSONObject e : users(g)) {
                boolean free = pending(e) && e.optLong("user") != d.optLong("reg");
                disabled |= !pending(e);
                users.put(person(st, e.optLong("user")).put("approval_user_no", String.valueOf(e.optLong("no"))).put("enable_delete", yn(free))
                        .put("me", yn(e.optLong("user") == me.seq)).put("move_action", yn(free)));
            }
            lines.put(new JSONObject().put("approval_type", g.optString("type")).put("approval_type_title", g.optString("title")).put("group", i)
                    .put("group_disabled", yn(disabled)).put("change_type_action", yn(!disabled)).put("group_move_action", yn(!disabled))
                    .put("approval_users", users));
        }
        return lines;
    }

    static JSONObject types() throws Exception {
        return new JSONObject().put("approval_types", new JSONArray().put(type("A")))
                .put("parallel_types", new JSONArray().put(type("A")).put(type("D"))).put("check_types", new JSONArray().put(type("F")));
    }

    static JSONObject type(String t) throws Exception {
        return new JSONObject().put("type", t).put("name", TITLES.get(t));
    }

    /** Groups from universal lines ({group, approval_type, approval_users:[{user_no}]}), keeping the entries of known users. */
    static JSONArray uniGroups(Store st, JSONObject d, JSONArray lines) throws Exception {
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) sorted.add(lines.getJSONObject(i));
        sorted.sort((a, b) -> Integer.compare(a.optInt("group"), b.optInt("group")));
        JSONArray groups = new JSONArray();
        for (JSONObject line : sorted) {
            JSONArray in = line.optJSONArray("approval_users"), users = new JSONArray();
            for (int j = 0; in != null && j < in.length(); j++) users.put(keep(st, d, in.getJSONObject(j).optLong("user_no"), line.optString("approval_type")));
            if (users.length() > 0) groups.put(group(line.optString("approval_type"), users));
        }
        return groups;
    }

    /** Users of a classic line from "userNo|nodeId[|old|new],...". */
    static JSONArray classicUsers(Store st, JSONObject d, String value, String type) throws Exception {
        JSONArray users = new JSONArray();
        for (String part : value.split(",")) if (!part.isEmpty()) users.put(keep(st, d, Long.parseLong(part.split("\\|")[0]), type));
        return users;
    }

    /** The user's entry already on the document, or a new one. */
    static JSONObject keep(Store st, JSONObject d, long seq, String type) throws Exception {
        for (JSONObject e : entries(d)) if (e.optLong("user") == seq) return e;
        return newEntry(st, seq, circ(type) ? 1 : 0);
    }

    static JSONObject action(int status, String text, String message, String box) throws Exception {
        return new JSONObject().put("approval_status", status).put("approval_text", text).put("message", message).put("message_box", box);
    }

    static JSONArray comments(Store st, JSONObject d, User me, String which) throws Exception {
        JSONArray out = new JSONArray(), in = d.getJSONArray(which);
        for (int i = 0; i < in.length(); i++) {
            JSONObject c = in.getJSONObject(i);
            JSONObject o = new JSONObject().put("user_name", st.user(c.optLong("user")).name).put("reg_date", c.optString("date"))
                    .put("comment", c.optString("text"));
            if (c.has("no")) o.put("comment_no", String.valueOf(c.optLong("no"))).put("reply_delete", yn(c.optLong("user") == me.seq));
            out.put(o);
        }
        return out;
    }

    /** The envelope with an array result, as the comment calls read it. */
    static JSONObject list(JSONArray result) throws Exception {
        return new JSONObject().put("code", "0000").put("mesg", "").put("result", result);
    }

    /** A done message, both as the top-level mesg and as result.message (the calls read one or the other). */
    static JSONObject said(String message) throws Exception {
        return new JSONObject().put("code", "0000").put("mesg", message).put("result", new JSONObject().put("message", message));
    }

    static List<String> indexed(Req r, String name) {
        List<String> l = new ArrayList<>();
        for (int i = 0; r.p(name + "[" + i + "]") != null; i++) l.add(r.p(name + "[" + i + "]"));
        return l;
    }

    static boolean has(JSONArray a, long value) {
        for (int i = 0; i < a.length(); i++) if (a.optLong(i) == value) return true;
        return false;
    }

    static void remove(JSONArray a, long value) {
        for (int i = a.length() - 1; i >= 0; i--) if (a.optLong(i) == value) a.remove(i);
    }

    static void removeNo(JSONArray a, long no) {
        for (int i = a.length() - 1; i >= 0; i--) if (a.optJSONObject(i).optLong("no") == no) a.remove(i);
    }
}
