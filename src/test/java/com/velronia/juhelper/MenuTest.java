/*
 * Checks the home activity's sliding menu. Every listed entry, once tapped, must show its fragment
 * and close the menu, and the menu button opens it again. The back key first opens the menu, and a
 * second press finishes the activity.
 */
package com.velronia.juhelper;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velronia.juhelper.activity.fragment.FragmentAllianceRoom2;
import com.velronia.juhelper.activity.fragment.FragmentLive;
import com.velronia.juhelper.activity.fragment.FragmentMyAccount;
import com.velronia.juhelper.activity.fragment.FragmentMyBook;
import com.velronia.juhelper.activity.fragment.FragmentMyPost;
import com.velronia.juhelper.activity.fragment.FragmentMyStore;
import com.velronia.juhelper.activity.fragment.FragmentNewsInfo;
import com.velronia.juhelper.activity.fragment.FragmentOverview;
import com.velronia.juhelper.activity.fragment.FragmentPrivateLetter;
import com.velronia.juhelper.activity.fragment.FragmentStudy;
import com.velronia.juhelper.activity.fragment.FragmentSuggestionWall;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sliding menu: each entry opens its page and hides the menu; the button and back show it. */
public class MenuTest extends AppTestBase {

	@Test
	public void everyTabEntryOpensItsPage() {
		AppHomeActivity home = openHome();
		// Each row holds a menu tab button id, then the fragment expected at each entry position.
		// A null marks a position this test skips.
		Object[][] entries = {
				{ R.id.btn_mytools, FragmentOverview.class, FragmentNewsInfo.class, FragmentStudy.class,
						FragmentLive.class, FragmentAllianceRoom2.class },
				{ R.id.btn_myzone, FragmentMyAccount.class, FragmentMyStore.class,
						FragmentPrivateLetter.class, FragmentMyPost.class, FragmentMyBook.class },
				{ R.id.btn_more, null, null, null, null, FragmentSuggestionWall.class } };
		for (Object[] tab : entries) {
			// tab[0] is the button id, so the fragment for position pos sits at pos + 1.
			for (int pos = 0; pos + 1 < tab.length; pos++) {
				if (tab[pos + 1] == null) continue; // the other 更多 entries: MoreMenuTest
				tapMenu(home, (Integer) tab[0], pos);
				@SuppressWarnings("unchecked")
				Class<? extends Fragment> page = (Class<? extends Fragment>) tab[pos + 1];
				shown(home, page);
				assertFalse(page.getSimpleName(), home.getSlidingMenu().isMenuShowing());
			}
		}
		home.findViewById(R.id.btn_show_menu).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void backOpensMenuThenFinishes() {
		AppHomeActivity home = openHome();
		pressBack(home);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		assertFalse(home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	private static void pressBack(AppHomeActivity home) {
		// A key-down followed by a key-up forms one full back press. The idle lets the result
		// settle before it is checked.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(100);
	}
}
