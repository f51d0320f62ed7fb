/*
 * Tests of the graduation hub: openHub starts it from the home activity through UIHelper, press
 * clicks one hub button and returns the activity of the expected class that the click starts, and
 * screen gives that activity's decor view for text checks. One test compares each of the six
 * screens with fixed text, page addresses or the rows of the test server's grad_info table; the
 * other empties that table and expects a failure toast.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.view.View;

import com.velronia.juhelper.activity.GoodBye1;
import com.velronia.juhelper.activity.GoodBye2;
import com.velronia.juhelper.activity.GoodBye3;
import com.velronia.juhelper.activity.GoodBye4;
import com.velronia.juhelper.activity.GoodBye5;
import com.velronia.juhelper.activity.GoodBye6;
import com.velronia.juhelper.activity.GoodByeJUInfo;
import com.velronia.juhelper.util.UIHelper;

import org.junit.Test;

import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 再见嘉院: the hub that UIHelper.startActivityGoodBye opens, and its six screens. */
public class GoodByeTest extends AppTestBase {

	@Test
	public void hubOpensEachGraduationScreen() throws Exception {
		GoodByeJUInfo hub = openHub();
		assertTrue(textOf(screen(press(hub, R.id.ceremony_gra, GoodBye1.class))).contains("毕业典礼"));
		assertTrue(textOf(screen(press(hub, R.id.obtain_employ, GoodBye4.class))).contains("就业指导"));

		// 学位授予: the second and third entries of getgradinfo.php.
		GoodBye2 degree = press(hub, R.id.degree_grant, GoodBye2.class);
		ResultSet g = server.db().createStatement().executeQuery("SELECT title, gtime, place FROM grad_info ORDER BY id");
		// Skips the first row, so the loop reads the second and third rows in id order.
		g.next();
		for (int i = 1; i <= 2; i++) {
			g.next();
			String title = g.getString(1), time = g.getString(2), place = g.getString(3);
			// The degree screen fills in after its request answers, so the title is waited for
			// before the time and place are checked.
			waitUntil("the ceremony " + title, () -> textOf(screen(degree)).contains(title));
			assertTrue(textOf(screen(degree)).contains(time) && textOf(screen(degree)).contains(place));
		}

		assertPage(press(hub, R.id.letter_to_gra, GoodBye3.class), "http://app.example/admin/index.php/Login/gettel", "致毕业生的一封信");
		assertPage(press(hub, R.id.proposal, GoodBye5.class), "http://portal.example/admin/index.php/Login/gradcon", "文明离校倡议书", "倡议大家文明离校");
		assertPage(press(hub, R.id.schedule_leave, GoodBye6.class), "http://app.example/admin/index.php/Login/getgradleaTPL", "离校日程安排");
	}

	@Test
	public void degreeScreenSaysWhenTheServerHasNoEntries() throws Exception {
		// With no rows the screen gets no entries; it must toast a failure and leave title1 empty.
		server.db().createStatement().execute("DELETE FROM grad_info");
		GoodBye2 degree = press(openHub(), R.id.degree_grant, GoodBye2.class);
		waitUntil("the failure toast", () -> "网络请求失败".equals(lastToast()));
		assertEquals("", ((android.widget.TextView) degree.findViewById(R.id.title1)).getText().toString());
	}

	private GoodByeJUInfo openHub() {
		AppHomeActivity home = openHome();
		UIHelper.startActivityGoodBye(home);
		return startNext(home, GoodByeJUInfo.class);
	}

	private static <T extends Activity> T press(GoodByeJUInfo hub, int button, Class<T> expected) {
		hub.findViewById(button).performClick();
		return startNext(hub, expected);
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}
}
