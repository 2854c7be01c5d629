/*
 * Starts the launcher with empty credentials and checks that CobraActivity's TabHost has three
 * tabs, that the first is current, and that its activity is a HomeActivity showing the home
 * screen.
 */
package com.oblanor.cobraeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;

import org.junit.Test;

public class CobraActivityTest extends ProvaApp {
	@Test
	public void launcherShowsThreeTabsWithHomeCurrent() {
		avvia("", "", "");
		TabWidget tabs = cobra.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertEquals(0, cobra.getTabHost().getCurrentTab());
		assertTrue(cobra.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		assertTrue(home().isHomeScreen());
	}
}
