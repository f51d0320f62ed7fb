// Account, start-up and push pages of the stand-in replacement of the app's backend (stubs/server), for local
// runs and tests: api.md sections 1 (account), 2 (start-up, update) and 3 (push content, notices).
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AccountApi {
    private final StubServer s;
    private final Db db;

    AccountApi(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    void register(Map<String, StubServer.Page> m) {
        m.put("login.php", this::login);
        m.put("headupload.php", this::headUpload);
        m.put("changenickname.php", this::changeNickname);
        m.put("changepwd.php", this::changePwd);
        m.put("jwcpwd.php", this::jwcPwd);
        m.put("newphonebook.php", this::newPhonebook);
        m.put("getstuinfo.php", this::stuInfo);
        m.put("stuinfo.php", this::creditUrl);
        m.put("appfavadd.php", this::favAdd);
        m.put("appfavdel.php", this::favDel);
        m.put("indeximg.php", this::indexImg);
        m.put("startpic.php", this::startPic);
        m.put("update.php", this::update);
        m.put("afterlaunch.php", this::afterLaunch);
        m.put("grouppush.php", r -> push(r, "group"));
        m.put("singalpush.php", r -> push(r, "single"));
        m.put("getnews.php", this::notices);
    }

    private static Http.Reply json(Json j) {
        return Http.Reply.json(j);
    }

    // ------------------------------------------------------------------ section 1: account

    private Http.Reply login(Http.Req r) throws Exception {
        String user = r.p("user").trim(), pwd = r.p("pwd");
        if (user.isEmpty() || pwd.isEmpty()) return json(Json.err(2, "请输入学号和密码"));
        Db.Row st = db.one("SELECT * FROM student WHERE stu_id = ?", user);
        if (st == null) return json(Json.err(3, "该学号不存在"));
        if (!st.s("password").equals(pwd)) return json(Json.err(4, "密码错误"));
        return json(Json.ok().put("uid", Auth.uidFor(st.s("stu_id"), st.s("password")))
                .put("nickname", st.s("nickname"))
                .put("head", st.get("head") == null ? null : StubServer.fileUrl(st.s("head")))
                .put("classid", st.get("classid"))
                .put("xyh", st.get("xyh"))
                .put("fav", st.s("fav")));
    }

    private Http.Reply headUpload(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        if (r.files.isEmpty()) return json(Json.err(2, "没有收到图片"));
        String name = s.media.storeUpload("head_" + st.s("stu_id"), r.files.get(0));
        db.update("UPDATE student SET head = ? WHERE stu_id = ?", name, st.s("stu_id"));
        return json(Json.ok().put("head", StubServer.fileUrl(name)));
    }

    private Http.Reply changeNickname(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        String nick = r.p("nickname").trim();
        if (nick.isEmpty()) return json(Json.err(2, "昵称不能为空"));
        if (nick.length() > 15) return json(Json.err(2, "昵称长度须小于15"));
        db.update("UPDATE student SET nickname = ? WHERE stu_id = ?", nick, st.s("stu_id"));
        return json(Json.ok());
    }

    private Http.Reply changePwd(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        if (!st.s("password").equals(r.p("oldpwd"))) return json(Json.err(4, "原密码错误"));
        String pwd = r.p("pwd");
        if (pwd.isEmpty()) return json(Json.err(2, "新密码不能为空"));
        db.update("UPDATE student SET password = ? WHERE stu_id = ?", pwd, st.s("stu_id"));
        return json(Json.ok().put("id", Auth.uidFor(st.s("stu_id"), pwd)));
    }

    private Http.Reply jwcPwd(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        if (r.p("pwd").isEmpty()) return json(Json.err(2, "密码不能为空"));
        db.update("UPDATE student SET jwcpwd = ? WHERE stu_id = ?", r.p("pwd"), st.s("stu_id"));
        return json(Json.ok());
    }

    private Http.Reply newPhonebook(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        String tel = r.p("telnum").trim(), shortnum = r.p("shortnum").trim();
        if (tel.isEmpty()) return json(Json.err(2, "号码不能为空"));
        if (tel.length() > 16 || shortnum.length() > 10) return json(Json.err(2, "数据不合理"));
        db.update("UPDATE student SET telnum = ?, shortnum = ? WHERE stu_id = ?", tel, shortnum, st.s("stu_id"));
        return json(Json.ok());
    }

    private Http.Reply stuInfo(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        Db.Row x = db.one("SELECT c.name AS xy, z.name AS bj FROM student s LEFT JOIN college c ON c.xyh = s.xyh "
                + "LEFT JOIN clazz z ON z.classid = s.classid WHERE s.stu_id = ?", st.s("stu_id"));
        return json(Json.ok().put("info", st.s("realname")).put("xb", st.s("sex")).put("csrq", st.s("birthday"))
                .put("mz", st.s("nation")).put("jg", st.s("hometown")).put("xy", x.s("xy")).put("bj", x.s("bj"))
                .put("xh", st.s("stu_id")).put("zy", st.s("major")).put("zyfx", st.s("direction")));
    }

    private Http.Reply creditUrl(Http.Req r) throws Exception {
        s.auth.need(r);
        return json(Json.ok().put("url", "http://helper-server.example/admin/index.php/Login/credit?uid="
                + URLEncoder.encode(r.p("uid").trim().replace(' ', '+'), StandardCharsets.UTF_8)));
    }

    private Http.Reply favAdd(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        Set<Integer> fav = modules(st.s("fav"));
        int before = fav.size();
        for (String id : r.p("favid").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            int m;
            try {
                m = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                return json(Json.err(2, "模块编号错误：" + id));
            }
            if (m < 1 || m > 10) return json(Json.err(2, "模块编号错误：" + id));
            fav.add(m);
        }
        if (fav.size() == before) return json(Json.err(5, "没有要添加的模块"));
        saveModules(st, fav);
        return json(Json.ok());
    }

    private Http.Reply favDel(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        Set<Integer> fav = modules(st.s("fav"));
        if (!fav.remove(r.need("favid"))) return json(Json.err(3, "该模块不在首页上"));
        saveModules(st, fav);
        return json(Json.ok());
    }

    private static Set<Integer> modules(String fav) {
        Set<Integer> set = new LinkedHashSet<>();
        for (String p : fav.split(",")) if (!p.trim().isEmpty()) set.add(Integer.parseInt(p.trim()));
        return set;
    }

    private void saveModules(Db.Row st, Set<Integer> fav) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int m : fav) sb.append(sb.length() > 0 ? "," : "").append(m);
        db.update("UPDATE student SET fav = ? WHERE stu_id = ?", sb.toString(), st.s("stu_id"));
    }

    // ------------------------------------------------------------------ section 2: start-up and update

    private String setting(String k) throws Exception {
        Db.Row row = db.one("SELECT v FROM setting WHERE k = ?", k);
        return row == null ? "" : row.s("v");
    }

    private Http.Reply indexImg(Http.Req r) throws Exception {
        List<Object> images = Json.list();
        for (Db.Row b : db.query("SELECT image FROM banner ORDER BY id LIMIT 4"))
            images.add(Json.obj().put("address", StubServer.fileUrl(b.s("image"))));
        return json(Json.ok().put("imgver", Integer.parseInt(setting("imgver"))).put("images", images));
    }

    private Http.Reply startPic(Http.Req r) throws Exception {
        return json(Json.ok().put("ver", Integer.parseInt(setting("startpic_ver")))
                .put("url", StubServer.fileUrl(setting("startpic"))));
    }

    private Http.Reply update(Http.Req r) throws Exception {
        Db.Row u = db.one("SELECT * FROM app_update WHERE id = 1");
        s.media.buildApk(); // in case a test renamed it
        byte[] apk = s.media.bytes(u.s("apk"));
        java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
        java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-1");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>"
                + el("ver", u.s("ver")) + el("vername", u.s("vername")) + el("new", u.s("notes"))
                + el("size", String.format("%.1fKB", apk.length / 1024.0)) + el("durl", StubServer.fileUrl(u.s("apk")))
                + el("md5", hex(md5.digest(apk))) + el("hash", hex(sha.digest(apk))) + "</update>\n";
        return Http.Reply.xml(xml);
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + Http.esc(value) + "</" + name + ">";
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ------------------------------------------------------------------ section 3: push and notices

    private Http.Reply afterLaunch(Http.Req r) throws Exception {
        Db.Row st = s.auth.student(r);
        if (st != null) db.update("UPDATE student SET last_launch = ? WHERE stu_id = ?", Db.now(), st.s("stu_id"));
        return json(Json.ok());
    }

    private Http.Reply push(Http.Req r, String kind) throws Exception {
        Db.Row m = db.one("SELECT * FROM push_message WHERE msgid = ? AND kind = ?", r.need("msgid"), kind);
        if (m == null) return json(Json.err(3, "消息不存在"));
        if (kind.equals("single")) {
            Db.Row st = s.auth.student(r);
            if (st == null || !st.s("stu_id").equals(m.s("stu_id"))) return json(Json.err(1, "该消息不属于当前用户"));
        }
        return json(Json.ok().put("content", m.s("content")).put("ext", m.s("ext"))
                .put("bjh", m.i("bjh")).put("xyh", m.i("xyh")).put("type", m.i("type")));
    }

    private Http.Reply notices(Http.Req r) throws Exception {
        Db.Row st = s.auth.need(r);
        long since = r.l("time", 0);
        List<Object> news = Json.list();
        for (Db.Row n : db.query("SELECT * FROM notice WHERE (xyh = -1 OR xyh = ?) AND pubtime >= ? ORDER BY pubtime DESC, id DESC",
                st.i("xyh"), new Timestamp(since <= 0 ? 0 : (since + 1) * 1000))) { // newer than the whole second `time`
            news.add(Json.obj().put("xyh", n.i("xyh")).put("content", n.s("content"))
                    .put("pubtime", ((Timestamp) n.get("pubtime")).getTime() / 1000));
        }
        return json(Json.ok().put("news", news));
    }
}
