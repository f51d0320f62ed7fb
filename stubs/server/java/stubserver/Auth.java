// Identity of the stand-in replacement of the app's backend (stubs/server), for local runs and tests.
// login.php hands out an opaque uid: Base64("<stuID>:<16 hex of HMAC-SHA256(key, stuID:password)>").
// Every later request carries it as `uid`; it maps back to the student while the password is unchanged,
// survives a server restart (same key), and stops working once the password changes.
package stubserver;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class Auth {
    private static final byte[] KEY = "stubserver-uid-key".getBytes(StandardCharsets.UTF_8);
    private final Db db;

    Auth(Db db) {
        this.db = db;
    }

    static String uidFor(String stuId, String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] h = mac.doFinal((stuId + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) hex.append(String.format("%02x", h[i]));
            return Base64.getEncoder().encodeToString((stuId + ":" + hex).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The student the request's `uid` names, or null (missing, "null", unknown or stale). */
    Db.Row student(Http.Req r) throws Exception {
        if (!r.has("uid")) return null;
        String uid = r.p("uid").trim().replace(' ', '+'); // a raw '+' in a query decodes as a space
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(uid), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = plain.indexOf(':');
        if (colon <= 0) return null;
        Db.Row s = db.one("SELECT * FROM student WHERE stu_id = ?", plain.substring(0, colon));
        if (s == null || !uidFor(s.s("stu_id"), s.s("password")).equals(uid)) return null;
        return s;
    }

    /** The logged-in student, or a Fail with result 1 "请先登录". */
    Db.Row need(Http.Req r) throws Exception {
        Db.Row s = student(r);
        if (s == null) throw new Http.Fail(1, "请先登录");
        return s;
    }
}
