package com.velronia.juhelper;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.velronia.juhelper.activity.fragment.FragmentHomePage;
import com.velronia.juhelper.activity.fragment.MenuMyTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: AppStart fetches the banner and start pictures from the server, the guide shows on
 * a first start, and the home opens with its page and the tools menu. Also the README's start
 * command: it leaves target/home.png and prints what the home screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void startFetchesPicturesAndOpensHome() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		File startPic = new File(app().getFilesDir(), "img_start_picture.jpg");
		waitUntil("the banner and start pictures", () ->
				new File(app().getFilesDir(), "HOMELOOPPICTURE3.jpg").exists() && startPic.exists());
		idleFor(AppStart.ANIM_DURATION + 100);
		assertTrue(start.isFinishing());

		// First start: the guide, whose last page opens the home.
		AppGuide guide = startNext(start, AppGuide.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePagers);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		idleFor(100);
		guide.findViewById(R.id.but_start).performClick();
		AppHomeActivity home = startNext(guide, AppHomeActivity.class);
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag(FragmentHomePage.class.getName()));
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag(MenuMyTools.class.getName()));
		assertEquals("登录", ((TextView) home.findViewById(R.id.btn_login_logout)).getText().toString());

		// Next start: no guide, and the cached start picture is the splash.
		AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
		idleFor(AppStart.ANIM_DURATION + 100);
		startNext(again, AppHomeActivity.class);

		View screen = home.getWindow().getDecorView();
		System.out.println("== home screen shows:\n" + textOf(screen));
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
