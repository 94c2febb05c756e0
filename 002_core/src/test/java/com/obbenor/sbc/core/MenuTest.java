/*
 * Checks the Active flag of menu entries from the /menu page, found by MenuKey through an XPath.
 * Each test starts and closes its own WebApp, so the init parameter set in one test cannot reach
 * the other.
 */
package com.obbenor.sbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The menu servlet. */
class MenuTest {

	private static String active(Element menu, String key) throws Exception {
		return WebApp.at(menu, "//Menu[@MenuKey='" + key + "']/@Active");
	}

	@Test
	void visualModelerEntryIsInactiveWithoutItsUrlAndEntriesFollowPermissions() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.User admin = app.new User();
			admin.login("admin", "ENT");
			Element menu = WebApp.xml(admin.get("/menu"));
			assertEquals("N", active(menu, "ItemsMenu_c118"));
			assertEquals("Y", active(menu, "SBCPricingMenu"));
			assertEquals("Y", active(menu, "SBCHelpMenu"));
		}
	}

	@Test
	void visualModelerEntryWithItsUrlAndAnEntryWithoutPermission() throws Exception {
		try (WebApp app = new WebApp()) {
			// Set before login and before the menu request, so the visual modeler entry
			// ItemsMenu_c118 becomes active.
			app.webapp.setInitParameter("sterling-webchannel-visualmodeler-url", "/modeler");
			WebApp.User seller = app.new User();
			seller.login("seller", "ENT");
			Element menu = WebApp.xml(seller.get("/menu"));
			assertEquals("Y", active(menu, "ItemsMenu_c118"));
			assertEquals("N", active(menu, "SBCPricingMenu"));
		}
	}
}
