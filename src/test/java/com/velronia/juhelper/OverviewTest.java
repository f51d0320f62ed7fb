/*
 * Opens the overview fragment from the tools menu, which shows a popup of sections over the home
 * window. The tests check where the popup is anchored and which profile page each of the three
 * WebViews loads. They also check that picking a section swaps which container is visible, that
 * the map radio buttons swap the two campus maps, and that tapping a map opens a zoom dialog
 * showing the same bitmap.
 */
package com.velronia.juhelper;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velronia.juhelper.activity.fragment.FragmentOverview;
import com.velronia.juhelper.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 嘉院概况: the section popup, the profile pages and the campus maps. */
public class OverviewTest extends AppTestBase {
	private static final String PROFILE = "http://campus-portal.example/admin/index.php/Login/profile?typeid=";

	@Test
	public void popupOverTheHomePicksAProfilePage() throws Exception {
		AppHomeActivity home = openHome();
		View v = openOverview(home);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		// shown once the page is in the home's window, not over a detached view
		Field root = PopupWindow.class.getDeclaredField("mParentRootView");
		root.setAccessible(true);
		assertSame(home.getWindow().getDecorView(), ((WeakReference<?>) root.get(pop)).get());
		// WebView i loads the profile page with typeid i, so the three ask for typeids 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			WebView wv = (WebView) v.findViewById(new int[] { R.id.ov_WebView_1, R.id.ov_WebView_2, R.id.ov_WebView_3 }[i]);
			assertEquals(PROFILE + i, shadowOf(wv).getLastLoadedUrl());
		}

		// Picking 现任领导 closes the popup, shows jygk_2 and hides jygk_1; tapping but_pop then shows
		// the same popup again.
		pop.getContentView().findViewById(R.id.over_popb).performClick();
		assertFalse(pop.isShowing());
		assertEquals("现任领导", textOf(v.findViewById(R.id.but_pop)).trim());
		assertEquals(View.VISIBLE, v.findViewById(R.id.jygk_2).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.jygk_1).getVisibility());
		v.findViewById(R.id.but_pop).performClick();
		assertTrue(pop.isShowing());
	}

	@Test
	public void campusMapsSwitchAndEnlarge() {
		AppHomeActivity home = openHome();
		View v = openOverview(home);
		// Picking 校园地理 shows the first campus map and hides the other until the radio button is
		// pressed.
		popup().getContentView().findViewById(R.id.over_pope).performClick();
		assertEquals("校园地理", textOf(v.findViewById(R.id.but_pop)).trim());
		ImageView yuexiu = (ImageView) v.findViewById(R.id.image_map_yuexiu);
		ImageView lianglin = (ImageView) v.findViewById(R.id.image_map_lianglin);
		assertEquals(View.VISIBLE, yuexiu.getVisibility());
		assertEquals(View.GONE, lianglin.getVisibility());
		v.findViewById(R.id.radio_lianglin).performClick();
		assertEquals(View.GONE, yuexiu.getVisibility());
		assertEquals(View.VISIBLE, lianglin.getVisibility());

		lianglin.performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		View shown = ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown instanceof ZoomImageView);
		// assertSame requires the zoom dialog to show the very bitmap of the map's background, not
		// an equal one.
		assertSame(((BitmapDrawable) lianglin.getBackground()).getBitmap(),
				((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap());
		// Tapping the enlarged image dismisses the dialog.
		shown.performClick();
		assertFalse(zoom.isShowing());
	}

	private static View openOverview(AppHomeActivity home) {
		tapMenu(home, R.id.btn_mytools, 0);
		return shown(home, FragmentOverview.class).getView();
	}
}
