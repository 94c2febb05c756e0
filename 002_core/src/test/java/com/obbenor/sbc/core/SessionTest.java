/*
 * Signs users in to one shared WebApp and inspects the session attributes that login leaves, the
 * CSRF answers of a mashup call, and the output of test pages that call the helpers. Tests that
 * change shared state restore it in a finally block: the mashup registry, the backing data, the
 * prod system property and the CSRF mode init parameter.
 */
package com.obbenor.sbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.yantra.backend.DataFileApi;
import com.yantra.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The post-login session, the CSRF validator and the helpers that pages call. */
class SessionTest {

	/**
	 * The init parameter that selects which request methods need the CSRF token. The tests reset
	 * it to ALL afterwards.
	 */
	private static final String MODE = "scui-csrf-validator-request-method";

	static WebApp app;

	@BeforeAll
	static void start() throws Exception {
		app = new WebApp();
	}

	@AfterAll
	static void stop() throws Exception {
		// Cleared here as well in case a test ends before its own clean-up runs.
		System.clearProperty("prod");
		app.close();
	}

	private static String currentContextOrg(HttpSession session) {
		// The org is stored as a copy below a root element of its own, so this reads the first
		// Organization in the stored document.
		YFCElement stored = (YFCElement) session.getAttribute("CurrentContextOrg");
		return ((Element) stored.getOwnerDocument().getDocument().getElementsByTagName("Organization").item(0))
				.getAttribute("OrganizationCode");
	}

	@Test
	void postLoginSetsUpTheSession() throws Exception {
		WebApp.User admin = app.new User();
		assertEquals("Y", admin.login("admin", "ENT").getAttribute("ReturnStatus"));
		HttpSession session = admin.session();
		Element orgs = (Element) session.getAttribute("ContextOrganizationList");
		// The context orgs come in this order. Only SUBCAT1 is flagged as a sub-catalog org, with
		// its own code as the sub-catalog code.
		assertEquals("SELLER1,SUBCAT1,ENT", WebApp.values(orgs, "OrganizationCode"));
		assertEquals("Y", WebApp.at(orgs, "Organization[@OrganizationCode='SUBCAT1']/@IsSubCatalogOrg"));
		assertEquals("SUBCAT1", WebApp.at(orgs, "Organization[@OrganizationCode='SUBCAT1']/@SubCatalogOrganizationCode"));
		assertEquals("", WebApp.at(orgs, "Organization[@OrganizationCode='SELLER1']/@IsSubCatalogOrg"));
		assertEquals("SELLER1", currentContextOrg(session));
		assertEquals("CR1", WebApp.at((Element) session.getAttribute("ActiveChangeRequest"), "ChangeRequest/@ChangeRequestKey"));
		assertEquals("admin@example.com", session.getAttribute("ContactUserEmailId"));
		assertEquals("Ada", ((Element) session.getAttribute("UserContactInformation")).getAttribute("FirstName"));
		Element menuData = (Element) session.getAttribute("OrgMenuData");
		// Traced through setOrgMenuData: SELLER1 is its own catalog org and its own inventory org,
		// giving Y. Its pricing and capacity orgs are other orgs, giving N.
		assertEquals("SELLER1|Y|N|Y|N", String.join("|", menuData.getAttribute("OrganizationCode"),
				menuData.getAttribute("CatalogOrg"), menuData.getAttribute("PricingOrg"),
				menuData.getAttribute("InventoryOrg"), menuData.getAttribute("CapacityOrg")));
		assertEquals("H1", session.getAttribute("SBCHeader"));
		assertEquals("Business_Center", session.getAttribute("ycp_who_ProgId"));
		assertEquals("ENT", admin.cookie("SBCLoginEnterpriseCode"));
	}

	@Test
	void theContextOrgSwitchesOnlyWithAnActiveChangeRequest() throws Exception {
		WebApp.User seller = app.new User();
		seller.login("seller", "ENT");
		// Without an active change request, seller's context org stays at ENT, the enterprise of
		// the login.
		assertEquals("ENT", currentContextOrg(seller.session()));
		assertNull(seller.session().getAttribute("ActiveChangeRequest"));
		assertEquals("Y", ((Element) seller.session().getAttribute("OrgMenuData")).getAttribute("CatalogOrg"));
	}

	@Test
	void aLoginWithoutAContextOrgSucceeds() throws Exception {
		WebApp.User seller = app.new User();
		assertEquals("Y", seller.login("seller", "NOSUCH").getAttribute("ReturnStatus"));
		// No context org is found for NOSUCH, so setOrgMenuData returns before storing anything,
		// yet the login still succeeds.
		assertNull(seller.session().getAttribute("OrgMenuData"));
		WebApp.User admin = app.new User();
		assertEquals("Y", admin.login("admin", "NOSUCH").getAttribute("ReturnStatus"));
		assertEquals("SELLER1", currentContextOrg(admin.session()));
	}

	@Test
	@SuppressWarnings("unchecked")
	void aPostLoginFailureAnswersLoginFail() throws Exception {
		Map<String, Object> mashups = (Map<String, Object>) app.context().getAttribute(SCUIMashupHelper.MASHUPS);
		// Removing this mashup from the registry makes the post-login steps fail. It is put back
		// in the finally block, because every later login needs it.
		Object contact = mashups.remove("contactPersonInfo_getUserHierarchy");
		try {
			Element login = app.new User().login("seller", "ENT");
			assertEquals("N", login.getAttribute("ReturnStatus"));
			assertEquals(ResourceBundle.getBundle("SCUIBundle").getString("Login_Fail"), login.getAttribute("ErrorMessage"));
		} finally {
			mashups.put("contactPersonInfo_getUserHierarchy", contact);
		}
	}

	@Test
	void theIbmidIsStoredOnlyWithThePropertyAndProd() throws Exception {
		WebApp.User user = app.new User();
		System.clearProperty("prod");
		// Logged in without the prod property, so no id is stored. The same user then logs in
		// again with the property set.
		user.login("admin", "ENT");
		assertNull(user.session().getAttribute("CURRENT_USER_IBMID"));
		System.setProperty("prod", "true");
		user.login("admin", "ENT");
		assertEquals("admin", user.session().getAttribute("CURRENT_USER_IBMID"));
		Element property = SCXmlUtil.getChildElement(DataFileApi.data(app.context()), "GetProperty");
		// The stored property in the backing data turned to N keeps a prod login from storing the
		// id. Both the property and the system property are reset below.
		property.setAttribute("PropertyValue", "N");
		try {
			WebApp.User other = app.new User();
			other.login("seller", "ENT");
			assertNull(other.session().getAttribute("CURRENT_USER_IBMID"));
		} finally {
			property.setAttribute("PropertyValue", "Y");
			System.clearProperty("prod");
		}
	}

	@Test
	void aMashupCallNeedsTheCsrfToken() throws Exception {
		WebApp.User admin = app.new User();
		admin.login("admin", "ENT");
		assertEquals("scCSRFToken", admin.session().getAttribute("sc_csrf_token_name"));
		// The token sent in the SCUI_CSRF_SECURITY_TOKEN parameter passes. The same call without
		// any token is refused with 403.
		assertEquals(200, admin.call("sbc_getBaseConfigTaskList", "", "SCUI_CSRF_SECURITY_TOKEN=" + admin.token, Map.of())
				.statusCode());
		assertEquals(403, admin.call("sbc_getBaseConfigTaskList", "", "", Map.of()).statusCode());
	}

	@Test
	void theValidatorGivesASecondChanceByHeaderOrParameter() throws Exception {
		WebApp.User admin = app.new User();
		admin.login("admin", "ENT");
		// A header or a request parameter named scCSRFToken with the right value also passes,
		// while a wrong value still gets 403.
		assertEquals(200, admin.call("sbc_getBaseConfigTaskList", "", "", Map.of("scCSRFToken", admin.token)).statusCode());
		assertEquals(200, admin.call("sbc_getBaseConfigTaskList", "", "scCSRFToken=" + admin.token, Map.of()).statusCode());
		assertEquals(403, admin.call("sbc_getBaseConfigTaskList", "", "scCSRFToken=other", Map.of()).statusCode());
	}

	@Test
	void loginStoresNoTokenUnderModeNoneAndTheSecondChanceStoresIt() throws Exception {
		// Under mode none, login stores no token name. The header second chance still passes and
		// then stores the token value in the session.
		app.webapp.setInitParameter(MODE, "none");
		try {
			WebApp.User admin = app.new User();
			admin.login("admin", "ENT");
			assertNull(admin.session().getAttribute("sc_csrf_token_name"));
			assertEquals(200, admin.call("sbc_getBaseConfigTaskList", "", "", Map.of("scCSRFToken", admin.token))
					.statusCode());
			assertEquals(admin.token, admin.session().getAttribute("sc_csrf_token_value"));
		} finally {
			app.webapp.setInitParameter(MODE, "ALL");
		}
	}

	@Test
	void csrfHelperFollowsTheMode() throws Exception {
		WebApp.User page = app.new User();
		Map<String, String> answers = new HashMap<>();
		try {
			for (String mode : new String[] { "ALL", "post", "NONE", "bogus" }) {
				app.webapp.setInitParameter(MODE, mode);
				// Records three answers per mode: for a GET, for a POST, and for a request with no
				// method.
				answers.put(mode, page.page("csrfMode", Map.of("method", "GET")) + ","
						+ page.page("csrfMode", Map.of("method", "POST")) + "," + page.page("csrfMode", Map.of()));
			}
			// The mode is matched case-insensitively: post means only POST needs the token, NONE
			// means nothing does, and an unknown value behaves like ALL.
			assertEquals(Map.of("ALL", "true,true,true", "post", "false,true,true", "NONE", "false,false,false",
					"bogus", "true,true,true"), answers);
			app.webapp.setInitParameter(MODE, "POST");
			assertEquals("false,false", page.page("csrfRequest", Map.of()));
			page.login("seller", "ENT");
			// Only the first of the two flags that the csrfRequest page reports turns true after
			// login.
			assertEquals("true,false", page.page("csrfRequest", Map.of()));
		} finally {
			app.webapp.setInitParameter(MODE, "ALL");
		}
	}

	@Test
	void checkTokenRegistersTheTokenOncePerSession() throws Exception {
		WebApp.User page = app.new User();
		page.login("seller", "ENT");
		page.session().removeAttribute("sc_csrf_token_name");
		page.session().setAttribute("sc_csrf_token_value", "stale");
		// With the token name removed, checkToken registers it again and replaces the stale value
		// with the user's token.
		assertEquals("scCSRFToken," + page.token, page.page("checkToken", Map.of()));
		page.session().setAttribute("sc_csrf_token_value", "kept");
		// Once the name is registered, a later call keeps whatever value the session already
		// holds.
		assertEquals("scCSRFToken,kept", page.page("checkToken", Map.of()));
	}

	@Test
	void orgContextForPages() throws Exception {
		WebApp.User admin = app.new User();
		// Before login the page prints null, because the session holds no context org list.
		assertEquals("null", admin.page("contextOrgs", Map.of()));
		admin.login("admin", "ENT");
		JSONObject orgs = new JSONObject(admin.page("contextOrgs", Map.of()));
		assertEquals(3, orgs.getJSONObject("OrganizationList").getJSONArray("Organization").length());
		assertEquals("SELLER1", new JSONObject(admin.page("currentOrg", Map.of())).getJSONObject("Organization")
				.getString("OrganizationCode"));
		// The userOrg page answers the org as JSON, then a bar, then its code.
		String[] user = admin.page("userOrg", Map.of()).split("\\|");
		assertEquals("ENT", new JSONObject(user[0]).getJSONObject("Organization").getString("OrganizationCode"));
		assertEquals("ENT", user[1]);
	}
}
