/*
 * Serves the address book and postal search calls from lists that the store keeps, seeded with
 * five fixed contacts. The postal search looks only through the eight fixed addresses in
 * ADDRESSES, unlike the public postal address service, which searches the addresses of the whole
 * country.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Store.User;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

/**
 * STAND-IN routes (see {@link StubServer}) for the address book (personal contacts of each user,
 * shared contacts of the office, their tags) and for the postal address service the zipcode
 * search asks (an XML answer from a small address list, filtered by the query and paged).
 */
public class ContactRoutes {

    /** postcode, road address, lot address. */
    static final String[][] ADDRESSES = {
            {"06236", "서울특별시 강남구 테헤란로 152 (역삼동)", "서울특별시 강남구 역삼동 737"},
            {"06164", "서울특별시 강남구 영동대로 513 (삼성동)", "서울특별시 강남구 삼성동 159"},
            {"04524", "서울특별시 중구 세종대로 110 (태평로1가)", "서울특별시 중구 태평로1가 31"},
            {"03154", "서울특별시 종로구 종로 1 (종로1가)", "서울특별시 종로구 종로1가 1"},
            {"07327", "서울특별시 영등포구 여의대로 108 (여의도동)", "서울특별시 영등포구 여의도동 22"},
            {"13529", "경기도 성남시 분당구 판교역로 166 (백현동)", "경기도 성남시 분당구 백현동 532"},
            {"48058", "부산광역시 해운대구 센텀중앙로 79 (우동)", "부산광역시 해운대구 우동 1505"},
            {"34126", "대전광역시 유성구 대학로 99 (궁동)", "대전광역시 유성구 궁동 220"},
    };
    static final int PER_PAGE = 3;

    public static void install(StubServer s) {
        Store st = s.store;
        Runnable seed = () -> seed(st);
        st.seeders.add(seed);
        seed.run();

        s.route("/ADDRESS/getAddressList", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONArray personal = new JSONArray(), shared = new JSONArray();
            for (JSONObject c : st.list("addr_contacts")) {
                if (!mine(c, u)) continue;
                JSONObject node = new JSONObject();
                for (String k : new String[]{"no", "email", "name", "company", "tel", "cell", "tag", "label"}) node.put(k, c.get(k));
                ("P".equals(c.getString("type")) ? personal : shared).put(node);
            }
            return ok(new JSONObject().put("addressList", new JSONObject()
                    .put("personalList", new JSONObject().put("nodes", personal))
                    .put("sharedList", new JSONObject().put("nodes", shared))));
        });

        s.route("/ADDRESS/getTagList", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject info = new JSONObject();
            for (String type : new String[]{"P", "S"}) {
                JSONArray tags = new JSONArray();
                for (JSONObject t : st.list("addr_tags")) {
                    if (!type.equals(t.getString("type"))) continue;
                    int count = 0;
                    for (JSONObject c : st.list("addr_contacts")) {
                        if (mine(c, u) && type.equals(c.getString("type")) && tags(c.getString("tag")).contains(t.getString("name"))) count++;
                    }
                    if (count > 0) tags.put(new JSONObject().put("no", t.getLong("no")).put("name", t.getString("name")).put("tagCnt", count));
                }
                info.put(type, new JSONObject().put("tags", tags));
            }
            return ok(new JSONObject().put("tagInfo", info));
        });

        s.route("/ADDRESS/get", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject c = find(st, u, r.p("ADDRESS_TYPE"), r.l("ADDRESS_NO", -1));
            if (c == null) return fail("A001", "The contact does not exist.");
            JSONObject a = new JSONObject();
            for (String k : new String[]{"no", "email", "name", "company", "cell", "tag", "memo"}) a.put(k, c.get(k));
            JSONArray tel = new JSONArray();
            if (!c.getString("tel").isEmpty()) tel.put(new JSONObject().put("phone", c.getString("tel")));
            return ok(new JSONObject().put("address", a.put("tel", tel)));
        });

        s.route("/ADDRESS/add", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            String type = "S".equals(r.p("ADDRESS_TYPE")) ? "S" : "P";
            if (r.p("NAME", "").trim().isEmpty()) return fail("A002", "The name is empty.");
            for (JSONObject c : st.list("addr_contacts")) {
                if (mine(c, u) && type.equals(c.getString("type")) && c.getString("name").equals(r.p("NAME").trim())
                        && c.getString("email").equalsIgnoreCase(r.p("EMAIL", "").trim())) {
                    return fail("A003", "The contact already exists.");
                }
            }
            JSONObject c = contact(st, st.nextNo(), type, "P".equals(type) ? u.seq : 0, "", "", "", "", "", "", "0");
            st.list("addr_contacts").add(edit(st, c, r));
            return ok(new JSONObject().put("addressNo", c.getLong("no")));
        });

        s.route("/ADDRESS/modify", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            JSONObject c = find(st, u, r.p("ADDRESS_TYPE"), r.l("ADDRESS_NO", -1));
            if (c == null) return fail("A002", "The contact does not exist.");
            if (r.p("NAME", "").trim().isEmpty()) return fail("A002", "The name is empty.");
            edit(st, c, r);
            return ok(null);
        });

        s.route("/ADDRESS/deleteAddressList", r -> {
            User u = st.caller(r);
            if (u == null) return fail("E001", "Session expired");
            int n = 0;
            for (String no : r.p("ADDRESS_NO", "").split(",")) {
                JSONObject c = no.trim().isEmpty() ? null : find(st, u, r.p("ADDRESS_TYPE"), Long.parseLong(no.trim()));
                if (c != null && st.list("addr_contacts").remove(c)) n++;
            }
            return n == 0 ? fail("A002", "No contact was deleted.") : ok(new JSONObject().put("count", n));
        });

        // The postal address service; the query comes encoded from EUC-KR bytes.
        s.route("/KpostPortal/openapi", r -> {
            String query = r.p("query", "");
            String raw = r.rawQuery == null ? "" : r.rawQuery;
            for (String pair : raw.split("&")) {
                if (pair.startsWith("query=")) query = URLDecoder.decode(pair.substring(6), "EUC-KR");
            }
            List<String[]> hits = new ArrayList<>();
            String[] words = query.trim().split("\\s+");
            for (String[] a : ADDRESSES) {
                boolean all = !query.trim().isEmpty();
                for (String w : words) all &= (a[0] + " " + a[1] + " " + a[2]).contains(w);
                if (all) hits.add(a);
            }
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<post>");
            if (hits.isEmpty()) {
                x.append("<error><error_code>ERR-001</error_code><message>No address matches the query.</message></error>");
            } else {
                int pages = (hits.size() + PER_PAGE - 1) / PER_PAGE, page = (int) Math.min(Math.max(1, r.l("currentPage", 1)), pages);
                x.append("<pageinfo><totalCount>").append(hits.size()).append("</totalCount><totalPage>").append(pages)
                        .append("</totalPage><countPerPage>").append(PER_PAGE).append("</countPerPage><currentPage>").append(page)
                        .append("</currentPage></pageinfo><itemlist>");
                for (String[] a : hits.subList((page - 1) * PER_PAGE, Math.min(hits.size(), page * PER_PAGE))) {
                    x.append("<item><postcd>").append(a[0]).append("</postcd><address>").append(a[1])
                            .append("</address><addrjibun>").append(a[2]).append("</addrjibun></item>");
                }
                x.append("</itemlist>");
            }
            return new StubServer.Answer(200, "text/xml; charset=utf-8", x.append("</post>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean mine(JSONObject c, User u) throws Exception {
        return "S".equals(c.getString("type")) || c.getLong("owner") == u.seq;
    }

    private static JSONObject find(Store st, User u, String type, long no) throws Exception {
        for (JSONObject c : st.list("addr_contacts")) {
            if (c.getLong("no") == no && c.getString("type").equals("S".equals(type) ? "S" : "P") && mine(c, u)) return c;
        }
        return null;
    }

    private static List<String> tags(String tag) {
        List<String> out = new ArrayList<>();
        for (String t : tag.split(",")) if (!t.trim().isEmpty()) out.add(t.trim());
        return out;
    }

    /** Takes the form's fields; new tag names get a number of their own. */
    private static JSONObject edit(Store st, JSONObject c, StubServer.Req r) throws Exception {
        List<String> tags = tags(r.p("TAG", ""));
        c.put("name", r.p("NAME").trim()).put("cell", r.p("CELL", "")).put("email", r.p("EMAIL", "").trim())
                .put("memo", r.p("MEMO", "")).put("company", r.p("COMPANY", "")).put("tag", String.join(",", tags));
        addTags(st, c.getString("type"), tags);
        return c;
    }

    private static void addTags(Store st, String type, List<String> names) throws Exception {
        for (String name : names) {
            boolean known = false;
            for (JSONObject t : st.list("addr_tags")) known |= t.getString("type").equals(type) && t.getString("name").equals(name);
            if (!known) st.list("addr_tags").add(new JSONObject().put("no", st.nextNo()).put("type", type).put("name", name));
        }
    }

    private static JSONObject contact(Store st, long no, String type, long owner, String name, String email, String company,
                                      String tel, String cell, String tag, String label) throws Exception {
        addTags(st, type, tags(tag));
        return new JSONObject().put("no", no).put("type", type).put("owner", owner).put("name", name).put("email", email)
                .put("company", company).put("tel", tel).put("cell", cell).put("tag", tag).put("memo", "").put("label", label);
    }

    private static void seed(Store st) {
        try {
            st.list("addr_contacts").addAll(Arrays.asList(
                    contact(st, 301, "P", 1001, "Choi Yuna", "yuna.choi@client.example", "Client Co.", "02-345-6789", "010-2222-3333", "Client", "1"),
                    contact(st, 302, "P", 1001, "Jung Hoseok", "hoseok@client.example", "Client Co.", "", "010-4444-5555", "Client", "0")
                            .put("memo", "Purchasing team"),
                    contact(st, 303, "P", 1001, "Han Sora", "sora.han@mail.example", "", "", "010-6666-7777", "", "0"),
                    contact(st, 401, "S", 0, "Oh Daniel", "daniel.oh@partner.example", "Partner Ltd.", "031-700-1000", "010-8888-9999", "Partner", "1"),
                    contact(st, 402, "S", 0, "Yoon Mina", "mina.yoon@partner.example", "Partner Ltd.", "031-700-1001", "010-1212-3434", "Partner", "0")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
