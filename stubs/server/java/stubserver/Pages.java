// WebView pages of the stand-in replacement of the app's backend (stubs/server), for local runs and tests
// (api.md section 10): plain HTML made from the stored data, routed by path whatever the host.
package stubserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pages {
    private static final String LOGIN = "/admin/index.php/Login/";
    private static final Pattern BY_ID = Pattern.compile(LOGIN + "(getjob|newterm|safe)/id/(\\d+)/?");
    private final StubServer s;
    private final Db db;

    Pages(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    Http.Reply handle(Http.Req r) throws Exception {
        String path = r.path;
        Matcher m = BY_ID.matcher(path);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            return m.group(1).equals("getjob") ? job(id) : article(m.group(1), id);
        }
        switch (path) {
            case LOGIN + "getjwcnew":
                return jwcNews(r.i("id", 0));
            case LOGIN + "getxgbnew":
                return xgbNews(java.net.URLDecoder.decode(r.rawParam("url"), java.nio.charset.StandardCharsets.UTF_8));
            case LOGIN + "profile":
                return stored("profile" + r.i("typeid", 0));
            case LOGIN + "getactive.php":
                return activity(r.i("id", 0));
            case LOGIN + "gettel":
                return stored("gettel");
            case LOGIN + "gradcon":
                return stored("gradcon");
            case LOGIN + "getgradleaTPL":
                return stored("getgradleaTPL");
            case LOGIN + "credit":
                return credit(r);
            case "/gettel.html":
                return stored("usefulphone");
            case "/goudian.html":
            case "/goudian/":
            case "/goudian":
                return stored("goudian");
            case "/":
                if (r.host.startsWith("power.")) return stored("goudian");
                break;
            default:
        }
        return page("页面不存在", "<p>没有这个页面：" + Http.esc(path) + "</p>");
    }

    static Http.Reply page(String title, String bodyHtml) {
        return Http.Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + Http.esc(title) + "</title></head>\n<body>"
                + "<h2>" + Http.esc(title) + "</h2>\n" + bodyHtml + "\n</body></html>\n");
    }

    /** Stored text as paragraphs (one per line). */
    static String paragraphs(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) if (!line.trim().isEmpty()) sb.append("<p>").append(Http.esc(line.trim())).append("</p>\n");
        return sb.toString();
    }

    private Http.Reply stored(String name) throws Exception {
        Db.Row p = db.one("SELECT * FROM page WHERE name = ?", name);
        if (p == null) return page("页面不存在", "<p>没有这个页面。</p>");
        return page(p.s("title"), paragraphs(p.s("content")));
    }

    private Http.Reply article(String kind, int id) throws Exception {
        Db.Row a = db.one("SELECT * FROM article WHERE id = ? AND kind = ?", id, kind);
        if (a == null) return page("文章不存在", "<p>没有这篇文章。</p>");
        return page(a.s("title"), "<p class=\"time\">发布时间：" + Http.esc(a.s("pubtime")) + "</p>\n" + paragraphs(a.s("content")));
    }

    private Http.Reply jwcNews(int id) throws Exception {
        Db.Row n = db.one("SELECT * FROM news WHERE id = ?", id);
        if (n == null) return page("新闻不存在", "<p>没有这条新闻。</p>");
        db.update("UPDATE news SET clicknum = clicknum + 1 WHERE id = ?", id);
        return news(n, n.i("clicknum") + 1);
    }

    private Http.Reply xgbNews(String url) throws Exception {
        Db.Row n = db.one("SELECT * FROM news WHERE url = ?", url);
        if (n == null) return page("新闻不存在", "<p>没有这条新闻。</p>");
        db.update("UPDATE news SET clicknum = clicknum + 1 WHERE id = ?", n.i("id"));
        return news(n, n.i("clicknum") + 1);
    }

    private static Http.Reply news(Db.Row n, int clicks) {
        return page(n.s("title"), "<p class=\"meta\">来源：" + Http.esc(n.s("source")) + "　日期：" + Http.esc(Db.day((java.util.Date) n.get("pubdate")))
                + "　点击：" + clicks + "</p>\n" + paragraphs(n.s("content")));
    }

    private Http.Reply job(int id) throws Exception {
        Db.Row j = db.one("SELECT * FROM job WHERE id = ?", id);
        if (j == null) return page("职位不存在", "<p>没有这个职位。</p>");
        db.update("UPDATE job SET clicknum = clicknum + 1 WHERE id = ?", id);
        return page(j.s("title"), "<table>"
                + row("招聘单位", j.s("company")) + row("薪资", j.s("salary")) + row("工作地点", j.s("place"))
                + row("招聘人数", j.s("people")) + row("工作时间", j.s("worktime")) + row("任职要求", j.s("requirement"))
                + row("联系人", j.s("contact")) + row("联系电话", j.s("phone")) + row("发布时间", j.s("pubtime"))
                + "</table>\n" + paragraphs(j.s("content")));
    }

    private Http.Reply activity(int id) throws Exception {
        Db.Row a = db.one("SELECT * FROM activity WHERE id = ?", id);
        if (a == null) return page("活动不存在", "<p>没有这个活动。</p>");
        return page(a.s("title"), "<table>" + row("时间", a.s("atime")) + row("地点", a.s("place")) + "</table>\n" + paragraphs(a.s("content")));
    }

    /** The credit page that stuinfo.php names: the student's credits by category. */
    private Http.Reply credit(Http.Req r) throws Exception {
        Db.Row st = s.auth.student(r);
        if (st == null) return page("学分信息", "<p>登录已失效，请重新登录后查询。</p>");
        StringBuilder sb = new StringBuilder("<p>" + Http.esc(st.s("realname")) + "（" + Http.esc(st.s("stu_id")) + "）</p>\n"
                + "<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>类别</th><th>要求学分</th><th>已获学分</th><th>还差</th></tr>");
        double req = 0, got = 0;
        for (Db.Row c : db.query("SELECT * FROM credit WHERE stu_id = ? ORDER BY id", st.s("stu_id"))) {
            double q = ((Number) c.get("required")).doubleValue(), e = ((Number) c.get("earned")).doubleValue();
            req += q;
            got += e;
            sb.append("<tr><td>").append(Http.esc(c.s("category"))).append("</td><td>").append(q).append("</td><td>").append(e)
                    .append("</td><td>").append(Math.max(0, q - e)).append("</td></tr>");
        }
        sb.append("<tr><th>合计</th><th>").append(req).append("</th><th>").append(got).append("</th><th>")
                .append(Math.max(0, req - got)).append("</th></tr></table>");
        return page("学分信息", sb.toString());
    }

    private static String row(String k, String v) {
        return "<tr><th align=\"left\">" + Http.esc(k) + "</th><td>" + Http.esc(v) + "</td></tr>";
    }
}
