// Stored files of the stand-in replacement of the app's backend (stubs/server), for local runs and tests:
// seeded images painted as solid-colour JPEGs, uploaded images, and a small generated APK, all kept in the
// file_store table and served at http://api-host.example/ver5/files/<name> with an exact Content-Length.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private final Db db;

    Media(Db db) {
        this.db = db;
    }

    /** Paints every seed_image row that has no stored file yet. */
    void paintSeedImages() throws Exception {
        System.setProperty("java.awt.headless", "true");
        for (Db.Row r : db.query("SELECT s.* FROM seed_image s LEFT JOIN file_store f ON f.name = s.name WHERE f.name IS NULL")) {
            store(r.s("name"), "image/jpeg", jpeg(Color.decode(r.s("color")), r.i("w"), r.i("h")));
        }
    }

    static byte[] jpeg(Color c, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    String apkName() throws Exception {
        Db.Row u = db.one("SELECT apk FROM app_update WHERE id = 1");
        return u == null ? "" : u.s("apk");
    }

    /** Generates the APK that update.php names (a small zip), unless one is stored under that name. */
    void buildApk() throws Exception {
        Db.Row u = db.one("SELECT * FROM app_update WHERE id = 1");
        if (u == null || db.one("SELECT name FROM file_store WHERE name = ?", u.s("apk")) != null) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry manifest = new ZipEntry("META-INF/MANIFEST.MF");
            manifest.setTime(1451606400000L); // fixed times: the same bytes (and md5) on every start
            zip.putNextEntry(manifest);
            zip.write(("Manifest-Version: 1.0\nCreated-By: stubserver\nVersion-Code: " + u.s("ver") + "\nVersion-Name: "
                    + u.s("vername") + "\n").getBytes(StandardCharsets.UTF_8));
            ZipEntry filler = new ZipEntry("assets/filler.bin");
            filler.setTime(1451606400000L);
            zip.putNextEntry(filler);
            java.util.Random rnd = new java.util.Random(u.i("ver"));
            byte[] noise = new byte[6000];
            rnd.nextBytes(noise);
            zip.write(noise);
        }
        store(u.s("apk"), "application/vnd.android.package-archive", bytes.toByteArray());
    }

    void store(String name, String type, byte[] data) throws Exception {
        db.update("MERGE INTO file_store (name, content_type, data, created) KEY (name) VALUES (?, ?, ?, ?)", name, type, data, Db.now());
    }

    /** Stores an uploaded image under a fresh name and answers the name. */
    String storeUpload(String prefix, Http.Part part) throws Exception {
        String name = prefix + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ".jpg";
        store(name, "image/jpeg", part.data);
        return name;
    }

    byte[] bytes(String name) throws Exception {
        Db.Row r = db.one("SELECT data FROM file_store WHERE name = ?", name);
        return r == null ? null : (byte[]) r.get("data");
    }

    Http.Reply serve(String name) throws Exception {
        Db.Row r = db.one("SELECT content_type, data FROM file_store WHERE name = ?", java.net.URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (r == null) return new Http.Reply(404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        return new Http.Reply(200, r.s("content_type"), (byte[]) r.get("data"));
    }
}
