// Campus-life pages of the stand-in replacement of the app's backend (stubs/server), for local runs and tests:
// api.md section 9 (part-time and full-time jobs, flea market, lost and found, publishing, my posts) and the
// daily sentence, which shares downmylostfound.php with the lost-found take-down.
package stubserver;

import java.util.List;
import java.util.Map;

final class LifeApi {
    private final StubServer s;
    private final Db db;

    LifeApi(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    void register(Map<String, StubServer.Page> m) {
        m.put("parttimeindex.php", r -> list(r, "parttime", null));
        m.put("jobindex.php", r -> list(r, "job", null));
        m.put("exchangeindex.php", r -> list(r, "exchange", null));
        m.put("lostfoundindex.php", r -> list(r, "lostfound", null));
        m.put("searchparttime.php", r -> list(r, "parttime", r.p("keyword").trim()));
        m.put("searchjob.php", r -> list(r, "job", r.p("keyword").trim()));
        m.put("searchexchange.php", r -> list(r, "exchange", r.p("keyword").trim()));
        m.put("searchlostfound.php", r -> list(r, "lostfound", r.p("keyword").trim()));
        m.put("getexchange.php", this::exchange);
        m.put("getlostfound.php", this::lostfound);
        m.put("getparttime.php", r -> workInfo(r, false));
        m.put("getjob.php", r -> workInfo(r, true));
        m.put("postexchange.php", this::postExchange);
        m.put("postlostfound.php", this::postLostfound);
        m.put("job.php", this::jobs);
        m.put("getallparttime.php", r -> partTimeJobs(r, null));
        m.put("searchnewparttime.php", r -> partTimeJobs(r, r.p("key").trim()));
        m.put("getoneparttime.php", this::partTimeJob);
        m.put("getparttimeapply.php", this::apply);
        m.put("mylist.php", r -> myPosts(r, "list_item", "list", "listtitle"));
        m.put("myexchange.php", r -> myPosts(r, "exchange", "exchange", "title"));
        m.put("mylostfound.php", r -> myPosts(r, "lostfound", "lostfound", "title"));
        m.put("delmylist.php", r -> deletePost(r, "list_item", 1));
        m.put("delmyexchange.php", r -> deletePost(r, "exchange", 4));
        m.put("delmylostfound.php", r -> deletePost(r, "lostfound", 5));
        m.put("downmyexchange.php", r -> takeDown(r, "exchange"));
        m.put("downmylostfound.php", r -> r.has("id") || r.method.equals("POST") ? takeDown(r, "lostfound") : word());
    }

    private static Http.Reply json(Json j) {
        return Http.Reply.json(j);
    }

    // ------------------------------------------------------------------ lists (LiveOfWork: id, title, pubtime, money|place, type);
    // a job's title is "name|company" (jobid for a part-time job), as LivesAdapter splits it

    private Http.Reply list(Http.Req r, String tag, String keyword) throws Exception {
        if (keyword != null && keyword.isEmpty()) keyword = null; // an empty term lists everything
        String kw = keyword == null ? "%" : StudyApi.like(keyword);
        int type = r.i("type", 0);
        String sql;
        Object[] args;
        switch (tag) {
            case "parttime":
                sql = "SELECT id, CONCAT(jobname, '|', jobid) AS title, inputtime AS pubtime, salcal AS money FROM parttime "
                        + "WHERE id < ? AND (jobname LIKE ? OR content LIKE ? OR jobplace LIKE ?) ORDER BY id DESC LIMIT 20";
                args = new Object[] {CampusApi.cursor(r), kw, kw, kw};
                break;
            case "job":
                sql = "SELECT id, CONCAT(title, '|', company) AS title, pubtime, salary AS money FROM job "
                        + "WHERE id < ? AND (title LIKE ? OR company LIKE ? OR content LIKE ?) ORDER BY id DESC LIMIT 20";
                args = new Object[] {CampusApi.cursor(r), kw, kw, kw};
                break;
            case "exchange":
                sql = "SELECT id, title, pubtime, money, type FROM exchange WHERE onsale = 1 AND id < ? AND (? = 0 OR type = ?) "
                        + "AND (title LIKE ? OR content LIKE ?) ORDER BY id DESC LIMIT 20";
                args = new Object[] {CampusApi.cursor(r), type, type, kw, kw};
                break;
            default:
                sql = "SELECT id, title, pubtime, place, type FROM lostfound WHERE onsale = 1 AND id < ? AND (? = 0 OR type = ?) "
                        + "AND (title LIKE ? OR detail LIKE ? OR place LIKE ?) ORDER BY id DESC LIMIT 20";
                args = new Object[] {CampusApi.cursor(r), type, type, kw, kw, kw};
        }
        List<Object> items = Json.list();
        for (Db.Row row : db.query(sql, args)) {
            Json o = Json.obj().put("id", row.i("id")).put("title", row.s("title")).put("pubtime", row.s("pubtime"));
            if (tag.equals("lostfound")) o.put("place", row.s("place"));
            else o.put("money", row.s("money"));
            if (row.containsKey("type")) o.put("type", row.i("type"));
            items.add(o);
        }
        return json(Json.ok().put(tag, items));
    }

    // ------------------------------------------------------------------ details

    private Http.Reply exchange(Http.Req r) throws Exception {
        Db.Row e = db.one("SELECT * FROM exchange WHERE id = ?", r.need("id"));
        if (e == null) return json(Json.err(3, "该信息不存在"));
        return json(Json.ok().put("title", e.s("title")).put("money", e.s("money")).put("content", e.s("content"))
                .put("publisher", e.s("publisher")).put("phone", e.s("phone")).put("pubtime", e.s("pubtime"))
                .put("qq", e.s("qq")).put("type", e.s("type")).put("image", StubServer.fileUrls(e.s("images")))
                .put("onsale", e.i("onsale")));
    }

    private Http.Reply lostfound(Http.Req r) throws Exception {
        Db.Row e = db.one("SELECT * FROM lostfound WHERE id = ?", r.need("id"));
        if (e == null) return json(Json.err(3, "该信息不存在"));
        return json(Json.ok().put("title", e.s("title")).put("detail", e.s("detail")).put("publisher", e.s("publisher"))
                .put("phone", e.s("phone")).put("pubtime", e.s("pubtime")).put("qq", e.s("qq")).put("type", e.s("type"))
                .put("place", e.s("place")).put("time", e.s("ltime")).put("image", StubServer.fileUrls(e.s("images")))
                .put("onsale", e.i("onsale")));
    }

    /** getparttime.php / getjob.php (LiveWorkInfo; no caller in the app). */
    private Http.Reply workInfo(Http.Req r, boolean fullTime) throws Exception {
        int id = r.need("id");
        Db.Row w = fullTime
                ? db.one("SELECT title, salary AS money, people, requirement AS req, worktime, place AS workplace, content, "
                        + "contact AS publisher, phone, pubtime FROM job WHERE id = ?", id)
                : db.one("SELECT jobname AS title, salcal AS money, quota AS people, jobneed AS req, "
                        + "CONCAT(jobdatetime, ' ', jobdaytime) AS worktime, jobplace AS workplace, content, whichqgb AS publisher, "
                        + "jobway AS phone, inputtime AS pubtime FROM parttime WHERE id = ?", id);
        if (w == null) return json(Json.err(3, "该职位不存在"));
        return json(Json.ok().put("title", w.s("title")).put("money", w.s("money")).put("people", w.s("people"))
                .put("require", w.s("req")).put("worktime", w.s("worktime")).put("workplace", w.s("workplace"))
                .put("content", w.s("content")).put("publisher", w.s("publisher")).put("phone", w.s("phone")).put("pubtime", w.s("pubtime")));
    }

    // ------------------------------------------------------------------ publishing

    private static void needText(Http.Req r, String key, String message) {
        if (r.p(key).trim().isEmpty()) throw new Http.Fail(2, message);
    }

    private static void checkContact(Http.Req r) {
        String phone = r.p("phone").trim(), qq = r.p("qq").trim();
        if (phone.isEmpty() && qq.isEmpty()) throw new Http.Fail(2, "联系电话和QQ必须填一个");
    }

    private Http.Reply postExchange(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        needText(r, "title", "标题不能为空");
        needText(r, "money", "价格不能为空");
        String content = r.p("content").trim().isEmpty() ? r.p("detail").trim() : r.p("content").trim();
        if (content.isEmpty()) throw new Http.Fail(2, "描述不能为空");
        needText(r, "publisher", "联系人不能为空");
        checkContact(r);
        int type = r.i("type", 0);
        if (type != 1 && type != 2) return json(Json.err(2, "类型错误"));
        int id = db.insert("INSERT INTO exchange (stu_id, title, money, content, publisher, phone, qq, type, images, pubtime) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", st.s("stu_id"), r.p("title").trim(), r.p("money").trim(), content,
                r.p("publisher").trim(), r.p("phone").trim(), r.p("qq").trim(), type, CampusApi.storeImages(s, r, "exchange"), Db.now());
        return json(Json.ok().put("id", id));
    }

    private Http.Reply postLostfound(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        needText(r, "title", "标题不能为空");
        needText(r, "place", "地点不能为空");
        needText(r, "time", "时间不能为空");
        needText(r, "detail", "描述不能为空");
        needText(r, "publisher", "联系人不能为空");
        checkContact(r);
        int type = r.i("type", 0);
        if (type != 1 && type != 2) return json(Json.err(2, "类型错误"));
        int id = db.insert("INSERT INTO lostfound (stu_id, title, place, ltime, detail, publisher, phone, qq, type, images, pubtime) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", st.s("stu_id"), r.p("title").trim(), r.p("place").trim(),
                r.p("time").trim(), r.p("detail").trim(), r.p("publisher").trim(), r.p("phone").trim(), r.p("qq").trim(), type,
                CampusApi.storeImages(s, r, "lostfound"), Db.now());
        return json(Json.ok().put("id", id));
    }

    // ------------------------------------------------------------------ jobs

    /** job.php: type 0 newest, 1 hot (viewed 100 times or more), 2 recommended; cursor id, 20 a page. */
    private Http.Reply jobs(Http.Req r) throws Exception {
        int type = r.i("type", 0);
        String filter = type == 1 ? " AND clicknum >= 100" : type == 2 ? " AND recommended = 1" : "";
        List<Object> job = Json.list();
        for (Db.Row j : db.query("SELECT id, title, pubtime FROM job WHERE id < ?" + filter + " ORDER BY id DESC LIMIT 20", CampusApi.cursor(r)))
            job.add(Json.obj().put("id", j.i("id")).put("title", j.s("title")).put("pubtime", j.s("pubtime")));
        return json(Json.ok().put("job", job));
    }

    /** getallparttime.php / searchnewparttime.php (`key`); items also carry title and pubtime for GetLiveWorked. */
    private Http.Reply partTimeJobs(Http.Req r, String key) throws Exception {
        String kw = key == null || key.isEmpty() ? "%" : StudyApi.like(key);
        List<Object> job = Json.list();
        for (Db.Row p : db.query("SELECT * FROM parttime WHERE id < ? AND (jobname LIKE ? OR content LIKE ? OR jobplace LIKE ? OR jobid LIKE ?) "
                + "ORDER BY id DESC LIMIT 20", CampusApi.cursor(r), kw, kw, kw, kw)) {
            job.add(Json.obj().put("id", p.i("id")).put("quota", p.i("quota")).put("dojobNum", p.i("dojobnum"))
                    .put("jobname", p.s("jobname")).put("SalCal", p.s("salcal")).put("jobPlace", p.s("jobplace"))
                    .put("inputtime", p.s("inputtime")).put("jobid", p.s("jobid"))
                    .put("title", p.s("jobname")).put("pubtime", p.s("inputtime")));
        }
        return json(Json.ok().put("job", job));
    }

    /** getoneparttime.php: a part-time job (ids below 1001) or a full-time job (1001 up) in one shape. */
    private Http.Reply partTimeJob(Http.Req r) throws Exception {
        int id = r.need("jobid");
        Db.Row me = s.auth.student(r);
        Json job;
        int quota, taken;
        Db.Row p = db.one("SELECT * FROM parttime WHERE id = ?", id);
        if (p != null) {
            quota = p.i("quota");
            taken = p.i("dojobnum");
            job = Json.obj().put("id", id).put("content", p.s("content")).put("inputtime", p.s("inputtime"))
                    .put("jobDatetime", p.s("jobdatetime")).put("jobDaytime", p.s("jobdaytime")).put("jobid", p.s("jobid"))
                    .put("jobname", p.s("jobname")).put("jobneed", p.s("jobneed")).put("jobPlace", p.s("jobplace"))
                    .put("jobway", p.s("jobway")).put("quota", quota).put("SalSet", p.s("salset")).put("SalCal", p.s("salcal"))
                    .put("whichqgb", p.s("whichqgb")).put("catid", p.i("catid")).put("dojobNum", taken);
        } else {
            Db.Row j = db.one("SELECT * FROM job WHERE id = ?", id);
            if (j == null) return json(Json.err(3, "该职位不存在"));
            db.update("UPDATE job SET clicknum = clicknum + 1 WHERE id = ?", id);
            quota = j.i("people");
            taken = j.i("applied");
            job = Json.obj().put("id", id).put("content", j.s("content")).put("inputtime", j.s("pubtime"))
                    .put("jobDatetime", j.s("worktime")).put("jobDaytime", "全职").put("jobid", j.s("company"))
                    .put("jobname", j.s("title")).put("jobneed", j.s("requirement")).put("jobPlace", j.s("place"))
                    .put("jobway", j.s("phone")).put("quota", quota).put("SalSet", "月结").put("SalCal", j.s("salary"))
                    .put("whichqgb", j.s("contact")).put("catid", 0).put("dojobNum", taken);
        }
        Json reply;
        if (me != null && db.one("SELECT id FROM job_apply WHERE job_id = ? AND stu_id = ?", id, me.s("stu_id")) != null)
            reply = Json.err(21, "您已报名该职位");
        else if (taken >= quota)
            reply = Json.err(24, "报名人数已满");
        else
            reply = Json.ok();
        return json(reply.put("job", job));
    }

    private Http.Reply apply(Http.Req r) throws Exception {
        Db.Row me = s.auth.student(r);
        int id = r.need("jobid");
        String[][] fields = {{"name", "姓名"}, {"age", "年龄"}, {"stuid", "学号"}, {"grade", "年级"}, {"department", "院系"},
                {"major", "专业"}, {"phone", "联系方式"}, {"email", "邮箱"}};
        for (String[] f : fields) needText(r, f[0], f[1] + "不能为空");
        boolean partTime = db.one("SELECT id FROM parttime WHERE id = ?", id) != null;
        if (!partTime && db.one("SELECT id FROM job WHERE id = ?", id) == null) return json(Json.err(3, "该职位不存在"));
        String who = me != null ? me.s("stu_id") : r.p("stuid").trim();
        if (db.one("SELECT id FROM job_apply WHERE job_id = ? AND (stu_id = ? OR stuid = ?)", id, who, r.p("stuid").trim()) != null)
            return json(Json.err(21, "您已报名该职位"));
        int counted = partTime ? db.update("UPDATE parttime SET dojobnum = dojobnum + 1 WHERE id = ? AND dojobnum < quota", id)
                : db.update("UPDATE job SET applied = applied + 1 WHERE id = ? AND applied < people", id);
        if (counted == 0) return json(Json.err(24, "报名人数已满"));
        db.insert("INSERT INTO job_apply (job_id, stu_id, name, age, sex, stuid, grade, department, major, phone, email, catid) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, me == null ? null : me.s("stu_id"), r.p("name").trim(),
                r.p("age").trim(), r.i("sex", 0) == 1 ? 1 : 0, r.p("stuid").trim(), r.p("grade").trim(), r.p("department").trim(),
                r.p("major").trim(), r.p("phone").trim(), r.p("email").trim(), r.i("catid", 0));
        return json(Json.ok());
    }

    // ------------------------------------------------------------------ my posts

    private Http.Reply myPosts(Http.Req r, String table, String key, String titleKey) throws Exception {
        Db.Row st = s.auth.need(r);
        String cols = table.equals("list_item") ? "id, listtitle AS title, pubtime" : "id, title, pubtime, onsale";
        List<Object> items = Json.list();
        for (Db.Row p : db.query("SELECT " + cols + " FROM " + table + " WHERE stu_id = ? AND id < ? ORDER BY id DESC LIMIT 10",
                st.s("stu_id"), CampusApi.cursor(r))) {
            Json o = Json.obj().put(titleKey, p.s("title")).put("pubtime", p.s("pubtime"));
            if (p.containsKey("onsale")) o.put("onsale", p.i("onsale"));
            items.add(o.put("id", p.i("id")));
        }
        return json(Json.ok().put(key, items));
    }

    private Http.Reply deletePost(Http.Req r, String table, int favType) throws Exception {
        Db.Row st = s.auth.need(r);
        int id = r.need("id");
        if (db.update("DELETE FROM " + table + " WHERE id = ? AND stu_id = ?", id, st.s("stu_id")) == 0)
            return json(Json.err(3, "删除失败"));
        db.update("DELETE FROM favourite WHERE type = ? AND favid = ?", favType, id);
        if (favType == 1) db.update("DELETE FROM list_vote WHERE list_id = ?", id);
        return json(Json.ok());
    }

    private Http.Reply takeDown(Http.Req r, String table) throws Exception {
        Db.Row st = s.auth.need(r);
        int id = r.need("id");
        Db.Row p = db.one("SELECT onsale FROM " + table + " WHERE id = ? AND stu_id = ?", id, st.s("stu_id"));
        if (p == null) return json(Json.err(3, "只能下架自己的发布"));
        if (p.i("onsale") == 0) return json(Json.err(6, "该信息已经下架"));
        db.update("UPDATE " + table + " SET onsale = 0 WHERE id = ?", id);
        return json(Json.ok());
    }

    /** downmylostfound.php by GET without `id`: the daily sentence. */
    private Http.Reply word() throws Exception {
        Db.Row w = db.one("SELECT * FROM word ORDER BY version DESC LIMIT 1");
        if (w == null) return json(Json.err(3, "暂无每日一句"));
        return json(Json.ok().put("version", w.i("version")).put("str", w.s("str")));
    }
}
