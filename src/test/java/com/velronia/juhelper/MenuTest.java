package com.velronia.juhelper;

import com.velronia.juhelper.activity.fragment.FragmentStudy;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sliding menu: its button shows it, an entry opens its page and hides it again. */
public class MenuTest extends AppTestBase {

	@Test
	public void menuEntryOpensItsPage() {
		AppHomeActivity home = openHome();
		assertFalse(home.getSlidingMenu().isMenuShowing());
		tapMenu(home, R.id.btn_mytools, 2);
		shown(home, FragmentStudy.class);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		home.findViewById(R.id.btn_show_menu).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
	}
}
