// Community pages of the stand-in replacement of the app's backend (stubs/server), for local runs and tests:
// api.md section 6 (suggestion wall), 7 (list board, favourites, class phone book and notices, activities)
// and 8 (lecture sign-up).
package stubserver;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

final class CampusApi {
    private final StubServer s;
    private final Db db;

    CampusApi(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    void register(Map<String, StubServer.Page> m) {
        m.put("viewindex.php", r -> suggestions(r, false));
        m.put("viewindex2.php", r -> suggestions(r, true));
        m.put("postview.php", this::postSuggestion);
        m.put("viewagree.php", this::agree);
        m.put("listindex.php", this::listIndex);
        m.put("getlist.php", this::listDetail);
        m.put("postlist.php", this::postList);
        m.put("listcom.php", this::listVote);
        m.put("favadd.php", this::favAdd);
        m.put("favget.php", this::favGet);
        m.put("favdel.php", this::favDel);
        m.put("getphonebook.php", this::phonebook);
        m.put("joinphonebook.php", this::joinPhonebook);
        m.put("getclassnews.php", this::classNews);
        m.put("postclassnews.php", this::postClassNews);
        m.put("activeindex.php", this::activities);
        m.put("getalllecture.php", this::lectures);
        m.put("dolecapply.php", this::lectureApply);
        m.put("getmylec.php", this::myLectures);
        m.put("delmylec.php", this::cancelLecture);
        m.put("getlecifapply.php", this::lectureApplied);
    }

    private static Http.Reply json(Json j) {
        return Http.Reply.json(j);
    }

    /** The cursor clause: id = 0 (or missing) is the first page, else the items older than it. */
    static int cursor(Http.Req r) {
        int id = r.i("id", 0);
        return id <= 0 ? Integer.MAX_VALUE : id;
    }

    // ------------------------------------------------------------------ section 6: suggestion wall

    private Http.Reply suggestions(Http.Req r, boolean handled) throws Exception {
        List<Object> view = Json.list();
        for (Db.Row v : db.query("SELECT g.*, t.nickname, t.head FROM suggestion g JOIN student t ON t.stu_id = g.stu_id "
                + "WHERE g.id < ? AND (g.reply IS NOT NULL) = ? ORDER BY g.id DESC LIMIT 10", cursor(r), handled)) {
            view.add(Json.obj().put("id", v.i("id")).put("nickname", v.s("nickname")).put("head", StubServer.fileUrl(v.s("head")))
                    .put("pubtime", v.s("pubtime")).put("content", v.s("content")).put("agreenum", v.i("agreenum"))
                    .put("dagreenum", v.i("dagreenum")).put("reply", v.get("reply")));
        }
        return json(Json.ok().put("view", view));
    }

    private Http.Reply postSuggestion(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return json(Json.err(2, "内容不能为空"));
        int id = db.insert("INSERT INTO suggestion (stu_id, content, pubtime) VALUES (?, ?, ?)", st.s("stu_id"), content, Db.now());
        return json(Json.ok().put("id", id));
    }

    private Http.Reply agree(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        int aid = r.need("aid"), type = r.i("type", 1) == 1 ? 1 : 0;
        if (db.one("SELECT id FROM suggestion WHERE id = ?", aid) == null) return json(Json.err(3, "该建议不存在"));
        if (db.one("SELECT type FROM suggestion_vote WHERE sug_id = ? AND stu_id = ?", aid, st.s("stu_id")) != null)
            return json(Json.err(6, "您已经表过态了"));
        db.update("INSERT INTO suggestion_vote (sug_id, stu_id, type) VALUES (?, ?, ?)", aid, st.s("stu_id"), type);
        db.update(type == 1 ? "UPDATE suggestion SET agreenum = agreenum + 1 WHERE id = ?"
                : "UPDATE suggestion SET dagreenum = dagreenum + 1 WHERE id = ?", aid);
        return json(Json.ok());
    }

    // ------------------------------------------------------------------ section 7: list board and favourites

    private Http.Reply listIndex(Http.Req r) throws Exception {
        Db.Row me = s.auth.student(r);
        String who = me == null ? "" : me.s("stu_id");
        int type = r.i("type", 0);
        List<Object> list = Json.list();
        for (Db.Row l : db.query("SELECT l.*, t.nickname, t.head, "
                + "(SELECT vote FROM list_vote v WHERE v.list_id = l.id AND v.stu_id = ?) AS myvote, "
                + "(SELECT COUNT(*) FROM favourite f WHERE f.type = 1 AND f.favid = l.id AND f.stu_id = ?) AS myfav "
                + "FROM list_item l JOIN student t ON t.stu_id = l.stu_id WHERE l.id < ? AND (? = 0 OR l.type = ?) "
                + "ORDER BY l.id DESC LIMIT 20", who, who, cursor(r), type, type)) {
            list.add(Json.obj().put("id", l.i("id")).put("type", l.i("type")).put("listtitle", l.s("listtitle"))
                    .put("content", l.s("content")).put("nickname", l.s("nickname")).put("comment", l.i("myvote"))
                    .put("publisher", StubServer.fileUrl(l.s("head"))).put("good", l.i("good")).put("bad", l.i("bad"))
                    .put("fav", l.i("myfav") > 0 ? 1 : 0).put("pubtime", l.s("pubtime")));
        }
        return json(Json.ok().put("list", list));
    }

    private Http.Reply listDetail(Http.Req r) throws Exception {
        Db.Row l = db.one("SELECT l.*, t.nickname, t.head FROM list_item l JOIN student t ON t.stu_id = l.stu_id WHERE l.id = ?", r.need("id"));
        if (l == null) return json(Json.err(3, "该榜单不存在"));
        return json(Json.ok().put("id", l.i("id")).put("type", l.i("type")).put("listtitle", l.s("listtitle"))
                .put("content", l.s("content")).put("publisher", StubServer.fileUrl(l.s("head"))).put("nickname", l.s("nickname"))
                .put("image", StubServer.fileUrls(l.s("images"))).put("good", l.i("good")).put("bad", l.i("bad"))
                .put("pubtime", l.s("pubtime")));
    }

    /** Stores up to four uploaded images and answers their comma-separated names. */
    static String storeImages(StubServer s, Http.Req r, String prefix) throws Exception {
        StringBuilder names = new StringBuilder();
        int n = 0;
        for (Http.Part p : r.files) {
            if (p.data.length == 0 || n++ == 4) continue;
            names.append(names.length() > 0 ? "," : "").append(s.media.storeUpload(prefix, p));
        }
        return names.toString();
    }

    private Http.Reply postList(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        String title = r.p("listtitle").trim(), content = r.p("content").trim();
        int type = r.i("type", 0);
        if (title.isEmpty()) return json(Json.err(2, "名称不能为空"));
        if (content.isEmpty()) return json(Json.err(2, "推荐理由不能为空"));
        if (type < 1 || type > 3) return json(Json.err(2, "类型错误"));
        int id = db.insert("INSERT INTO list_item (stu_id, type, listtitle, content, images, pubtime) VALUES (?, ?, ?, ?, ?, ?)",
                st.s("stu_id"), type, title, content, storeImages(s, r, "list"), Db.now());
        return json(Json.ok().put("id", id));
    }

    private Http.Reply listVote(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        int id = r.need("aimid"), type = r.i("type", 0);
        if (type != 1 && type != 2) return json(Json.err(2, "类型错误"));
        if (db.one("SELECT id FROM list_item WHERE id = ?", id) == null) return json(Json.err(3, "该榜单不存在"));
        if (db.one("SELECT vote FROM list_vote WHERE list_id = ? AND stu_id = ?", id, st.s("stu_id")) != null)
            return json(Json.err(6, "您已经评价过了"));
        db.update("INSERT INTO list_vote (list_id, stu_id, vote) VALUES (?, ?, ?)", id, st.s("stu_id"), type);
        db.update(type == 1 ? "UPDATE list_item SET good = good + 1 WHERE id = ?" : "UPDATE list_item SET bad = bad + 1 WHERE id = ?", id);
        return json(Json.ok());
    }

    private Http.Reply favAdd(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        int type = r.i("type", 0), favid = r.need("favid");
        String title = r.p("title").trim();
        if (type < 1 || type > 5) return json(Json.err(2, "类型错误"));
        if (title.length() < 3) return json(Json.err(2, "标题错误"));
        if (db.one("SELECT id FROM favourite WHERE stu_id = ? AND type = ? AND favid = ?", st.s("stu_id"), type, favid) != null)
            return json(Json.err(6, "已经收藏过了"));
        int id = db.insert("INSERT INTO favourite (stu_id, type, title, favid) VALUES (?, ?, ?, ?)", st.s("stu_id"), type, title, favid);
        return json(Json.ok().put("id", id));
    }

    private Http.Reply favGet(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        int page = r.i("page", 1);
        List<Object> fav = Json.list();
        for (Db.Row f : db.query("SELECT * FROM favourite WHERE stu_id = ? ORDER BY id DESC LIMIT 20 OFFSET ?",
                st.s("stu_id"), page <= 1 ? 0 : (page - 1) * 20))
            fav.add(Json.obj().put("title", f.s("title")).put("type", f.i("type")).put("id", f.i("id")).put("favid", f.i("favid")));
        return json(Json.ok().put("fav", fav));
    }

    private Http.Reply favDel(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        if (db.update("DELETE FROM favourite WHERE id = ? AND stu_id = ?", r.need("aimid"), st.s("stu_id")) == 0)
            return json(Json.err(3, "该收藏不存在"));
        return json(Json.ok());
    }

    // ------------------------------------------------------------------ section 7: class and activities

    private Http.Reply phonebook(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        if (st.s("telnum").isEmpty()) return json(Json.err(9, "您还没有加入班级通讯录"));
        List<Object> book = Json.list();
        for (Db.Row p : db.query("SELECT realname, telnum, shortnum FROM student WHERE classid = ? AND telnum IS NOT NULL "
                + "AND telnum <> '' ORDER BY stu_id", st.get("classid")))
            book.add(Json.obj().put("myname", p.s("realname")).put("telnum", p.s("telnum")).put("shortnum", p.s("shortnum")));
        return json(Json.ok().put("phonebook", book));
    }

    private Http.Reply joinPhonebook(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        if (!st.s("telnum").isEmpty()) return json(Json.err(-16, "您已经加入班级通讯录了"));
        String tel = r.p("telnum").trim(), shortnum = r.p("shortnum").trim();
        if (tel.isEmpty()) return json(Json.err(2, "请输入号码"));
        if (tel.length() > 16 || shortnum.length() > 10) return json(Json.err(2, "数据不合理"));
        db.update("UPDATE student SET telnum = ?, shortnum = ? WHERE stu_id = ?", tel, shortnum, st.s("stu_id"));
        return json(Json.ok());
    }

    private Http.Reply classNews(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        long before = r.l("pubtime", System.currentTimeMillis() + 86_400_000L);
        List<Object> news = Json.list();
        for (Db.Row n : db.query("SELECT content, pubtime FROM class_news WHERE classid = ? AND pubtime < ? ORDER BY pubtime DESC, id DESC LIMIT 30",
                st.get("classid"), new Timestamp(before)))
            news.add(Json.obj().put("content", n.s("content")).put("pubtime", n.s("pubtime")));
        return json(Json.ok().put("news", news));
    }

    private Http.Reply postClassNews(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return json(Json.err(2, "通知内容不能为空"));
        db.insert("INSERT INTO class_news (classid, stu_id, content, pubtime) VALUES (?, ?, ?, ?)",
                st.get("classid"), st.s("stu_id"), content, Db.now());
        return json(Json.ok());
    }

    private Http.Reply activities(Http.Req r) throws Exception {
        List<Object> active = Json.list();
        for (Db.Row a : db.query("SELECT id, title FROM activity WHERE id > ? ORDER BY id DESC", Math.max(0, r.i("id", 0))))
            active.add(Json.obj().put("id", String.valueOf(a.i("id"))).put("title", a.s("title")));
        return json(Json.ok().put("active", active));
    }

    // ------------------------------------------------------------------ section 8: lectures

    private Http.Reply lectures(Http.Req r) throws Exception {
        List<Object> data = Json.list();
        for (Db.Row l : db.query("SELECT * FROM lecture ORDER BY id DESC"))
            data.add(Json.obj().put("id", String.valueOf(l.i("id"))).put("lectime", l.s("lectime")).put("lecplace", l.s("lecplace"))
                    .put("topeople", l.s("topeople")).put("lecteacher", l.s("lecteacher")).put("lectitle", l.s("lectitle"))
                    .put("detailmess", l.s("detailmess")).put("img", StubServer.fileUrl(l.s("img")))
                    .put("quota", String.valueOf(l.i("quota"))));
        return json(Json.ok().put("data", data));
    }

    private Http.Reply lectureApply(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        int lec = r.need("lecid");
        String phone = r.p("phone").trim();
        if (phone.isEmpty()) return json(Json.err(2, "请填写您的联系方式"));
        if (db.one("SELECT id FROM lecture WHERE id = ?", lec) == null) return json(Json.err(3, "该讲座不存在"));
        if (db.one("SELECT id FROM lecture_apply WHERE lec_id = ? AND stu_id = ?", lec, st.s("stu_id")) != null)
            return json(Json.err(6, "您已经报名了该讲座"));
        if (db.update("UPDATE lecture SET quota = quota - 1 WHERE id = ? AND quota > 0", lec) == 0)
            return json(Json.err(7, "名额已满"));
        db.insert("INSERT INTO lecture_apply (lec_id, stu_id, phone) VALUES (?, ?, ?)", lec, st.s("stu_id"), phone);
        return json(Json.ok());
    }

    private Http.Reply myLectures(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        List<Object> data = Json.list();
        for (Db.Row l : db.query("SELECT l.* FROM lecture_apply a JOIN lecture l ON l.id = a.lec_id WHERE a.stu_id = ? ORDER BY a.id DESC",
                st.s("stu_id")))
            data.add(Json.obj().put("lectime", l.s("lectime")).put("lectitle", l.s("lectitle")).put("lecplace", l.s("lecplace"))
                    .put("lecid", String.valueOf(l.i("id"))));
        return json(Json.ok().put("data", data));
    }

    private Http.Reply cancelLecture(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        int lec = r.need("lecid");
        if (db.update("DELETE FROM lecture_apply WHERE lec_id = ? AND stu_id = ?", lec, st.s("stu_id")) == 0)
            return json(Json.err(3, "您没有报名该讲座"));
        db.update("UPDATE lecture SET quota = quota + 1 WHERE id = ?", lec);
        return json(Json.ok());
    }

    private Http.Reply lectureApplied(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        boolean applied = db.one("SELECT id FROM lecture_apply WHERE lec_id = ? AND stu_id = ?", r.need("lecid"), st.s("stu_id")) != null;
        return json(Json.ok().put("apply", applied ? 1 : 0));
    }
}
