// Study and news pages of the stand-in replacement of the app's backend (stubs/server), for local runs and tests:
// api.md section 4 (schedule, exams, scores, mock exam, books, CET, graduation, new-term and safety lists) and
// section 5 (JWC and XSC news, school and college news).
package stubserver;

import java.util.List;
import java.util.Map;

final class StudyApi {
    static final String PAGES = "http://helper-server.example/admin/index.php/Login/";
    private final StubServer s;
    private final Db db;

    StudyApi(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    void register(Map<String, StubServer.Page> m) {
        m.put("getclasschart.php", this::schedule);
        m.put("myexam.php", this::examArrangement);
        m.put("mygrade.php", this::grades);
        m.put("exam.php", this::mockExam);
        m.put("mybook.php", this::myBooks);
        m.put("getbook.php", this::searchBooks);
        m.put("getcetgrade.php", this::cet);
        m.put("getgradinfo.php", this::gradInfo);
        m.put("newterm.php", r -> articles("newterm", r.i("type", 0), "newterm"));
        m.put("safe.php", r -> articles("safe", 0, "safe"));
        m.put("getalljwcnews.php", this::jwcNews);
        m.put("getallxgbnews.php", this::xgbNews);
    }

    // ------------------------------------------------------------------ section 4

    private Http.Reply schedule(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        String[][] week = new String[7][5];
        for (Db.Row c : db.query("SELECT wday, slot, kcxx FROM schedule WHERE classid = ?", st.get("classid")))
            if (c.i("wday") < 7 && c.i("slot") < 5) week[c.i("wday")][c.i("slot")] = c.s("kcxx");
        List<Object> chart = Json.list();
        for (String[] day : week) {
            List<Object> slots = Json.list();
            for (String k : day) slots.add(Json.obj().put("KCXX", k));
            chart.add(slots);
        }
        return Http.Reply.json(Json.ok().put("chart", chart));
    }

    /** <root><XN value="2013-2014"><XQ value="1"><item>…</item></XQ></XN></root>, years newest first (empty when logged out). */
    private Http.Reply termXml(Http.Req r, String table, String root, String item, String... cols) throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">");
        Db.Row st = s.auth.student(r);
        if (st != null) {
            String xn = null;
            int xq = -1;
            for (Db.Row row : db.query("SELECT * FROM " + table + " WHERE stu_id = ? ORDER BY xn DESC, xq, id", st.s("stu_id"))) {
                if (!row.s("xn").equals(xn)) {
                    if (xn != null) sb.append("</XQ></XN>");
                    xn = row.s("xn");
                    xq = row.i("xq");
                    sb.append("<XN value=\"").append(Http.esc(xn)).append("\"><XQ value=\"").append(xq).append("\">");
                } else if (row.i("xq") != xq) {
                    xq = row.i("xq");
                    sb.append("</XQ><XQ value=\"").append(xq).append("\">");
                }
                sb.append('<').append(item).append('>');
                for (String c : cols) sb.append(AccountApi.el(c, row.s(c.toLowerCase())));
                sb.append("</").append(item).append('>');
            }
            if (xn != null) sb.append("</XQ></XN>");
        }
        return Http.Reply.xml(sb.append("</").append(root).append(">\n").toString());
    }

    private Http.Reply examArrangement(Http.Req r) throws Exception {
        return termXml(r, "exam_arrange", "exams", "exam", "KM", "KSSJ", "KSDD", "ZWH");
    }

    private Http.Reply grades(Http.Req r) throws Exception {
        return termXml(r, "grade", "grades", "grade", "KM", "XF", "CJ", "JD", "CXBJ");
    }

    private Http.Reply mockExam(Http.Req r) throws Exception {
        String subject = r.p("class", "mg");
        List<Db.Row> qs = db.query("SELECT * FROM mock_question WHERE subject = ? ORDER BY type, RAND() LIMIT 80", subject);
        if (qs.isEmpty()) return Http.Reply.json(Json.err(3, "没有该科目的试题"));
        List<Object> exam = Json.list();
        for (Db.Row q : qs)
            exam.add(Json.obj().put("question", q.s("question")).put("selection", q.get("selection"))
                    .put("answer", q.s("answer")).put("score", q.get("score")).put("type", q.i("type")));
        return Http.Reply.json(Json.ok().put("exam", exam));
    }

    private Http.Reply myBooks(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        List<Object> books = Json.list();
        for (Db.Row b : db.query("SELECT k.tsm, w.jyrq, w.yhrq, w.ghrq FROM borrow w JOIN book k ON k.id = w.book_id "
                + "WHERE w.stu_id = ? ORDER BY w.jyrq DESC, w.id DESC", st.s("stu_id"))) {
            boolean returned = b.get("ghrq") != null;
            books.add(Json.obj().put("TSM", b.s("tsm")).put("JYRQ", b.s("jyrq")).put("type", returned ? 1 : 0)
                    .put("GHRQ", b.s("ghrq")).put("YHRQ", b.s("yhrq")));
        }
        return Http.Reply.json(Json.ok().put("book", books));
    }

    static String like(String keyword) {
        return "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    private Http.Reply searchBooks(Http.Req r) throws Exception {
        String kw = r.p("keyword").trim();
        if (kw.isEmpty()) return Http.Reply.json(Json.err(2, "请输入关键字"));
        List<Object> books = Json.list();
        String k = like(kw);
        for (Db.Row b : db.query("SELECT k.*, (SELECT COUNT(*) FROM borrow w WHERE w.book_id = k.id AND w.ghrq IS NULL) AS lent "
                + "FROM book k WHERE tsm LIKE ? OR zz LIKE ? OR cbs LIKE ? ORDER BY id", k, k, k))
            books.add(Json.obj().put("TSM", b.s("tsm")).put("ZZ", b.s("zz")).put("CBS", b.s("cbs")).put("SSH", b.s("ssh"))
                    .put("GCS", String.valueOf(b.i("gcs"))).put("KJS", String.valueOf(Math.max(0, b.i("gcs") - b.i("lent")))));
        return Http.Reply.json(Json.ok().put("book", books));
    }

    private Http.Reply cet(Http.Req r) throws Exception {
        Db.Row c = db.one("SELECT * FROM cet WHERE test_num = ? AND name = ?", r.p("testNum").trim(), r.p("name").trim());
        if (c == null) return Http.Reply.json(Json.err(3, "未查到该信息"));
        return Http.Reply.json(Json.ok().put("name", c.s("name")).put("school", c.s("school")).put("testNum", c.s("test_num"))
                .put("type", c.s("type")).put("testdate", c.s("testdate")).put("total", c.s("total"))
                .put("listen", c.s("listen")).put("read", c.s("reading")).put("article", c.s("article")));
    }

    private Http.Reply gradInfo(Http.Req r) throws Exception {
        List<Object> data = Json.list();
        for (Db.Row g : db.query("SELECT * FROM grad_info WHERE type = ? ORDER BY id", r.i("type", 1)))
            data.add(Json.obj().put("id", g.i("id")).put("place", g.s("place")).put("title", g.s("title")).put("time", g.s("gtime")));
        if (data.isEmpty()) return Http.Reply.json(Json.err(3, "暂无信息"));
        return Http.Reply.json(Json.ok().put("data", data));
    }

    private Http.Reply articles(String kind, int type, String key) throws Exception {
        List<Object> list = Json.list();
        for (Db.Row a : db.query("SELECT id, title, pubtime FROM article WHERE kind = ? AND type = ? ORDER BY pubtime DESC, id DESC", kind, type))
            list.add(Json.obj().put("id", String.valueOf(a.i("id"))).put("title", a.s("title")).put("pubtime", Db.day((java.util.Date) a.get("pubtime"))));
        return Http.Reply.json(Json.ok().put(key, list));
    }

    // ------------------------------------------------------------------ section 5: news

    /** Page 0 and 1 are the first page (the app asks 0, then 2, 3, ...). */
    private static int offset(int page, int size) {
        return page <= 1 ? 0 : (page - 1) * size;
    }

    private Http.Reply jwcNews(Http.Req r) throws Exception {
        if (r.method.equals("POST") || r.has("xy")) return schoolNews(r);
        List<Object> data = Json.list();
        for (Db.Row n : db.query("SELECT * FROM news WHERE kind = 'JWC' ORDER BY pubdate DESC, id DESC LIMIT 20 OFFSET ?",
                offset(r.i("page", 0), 20)))
            data.add(Json.obj().put("id", n.i("id")).put("clicknum", n.i("clicknum")).put("date", Db.day((java.util.Date) n.get("pubdate")))
                    .put("title", n.s("title")).put("source", n.s("source")));
        return Http.Reply.json(Json.ok().put("data", data));
    }

    private Http.Reply xgbNews(Http.Req r) throws Exception {
        List<Object> data = Json.list();
        for (Db.Row n : db.query("SELECT * FROM news WHERE kind = 'XSC' ORDER BY pubdate DESC, id DESC LIMIT 15 OFFSET ?",
                offset(r.i("page", 0), 15)))
            data.add(Json.obj().put("url", n.s("url")).put("date", Db.day((java.util.Date) n.get("pubdate"))).put("title", n.s("title")));
        return Http.Reply.json(Json.ok().put("data", data));
    }

    /** FragmentNews: POST xy (0 school, 1..11 colleges), type (0 news, 1 notices) → news[{title,date,url}]. */
    private Http.Reply schoolNews(Http.Req r) throws Exception {
        int xy = r.i("xy", -1), type = r.i("type", -1);
        if (xy < 0 || xy > 11 || type < 0 || type > 1) return Http.Reply.json(Json.err(4, "参数错误"));
        List<Object> news = Json.list();
        for (Db.Row n : db.query("SELECT * FROM news WHERE xy = ? AND ntype = ? ORDER BY pubdate DESC, id DESC LIMIT 20", xy, type)) {
            String url = n.s("kind").equals("JWC") ? PAGES + "getjwcnew?id=" + n.i("id") : PAGES + "getxgbnew?url=" + n.s("url");
            news.add(Json.obj().put("title", n.s("title")).put("date", Db.day((java.util.Date) n.get("pubdate"))).put("url", url));
        }
        if (news.isEmpty()) return Http.Reply.json(Json.err(8, "暂无相关新闻"));
        return Http.Reply.json(Json.ok().put("news", news));
    }
}
