/*
 * Drives each mashup as a signed-in user through the WebApp harness and checks the XML answer,
 * either by XPath or by the comma-joined values of one attribute in document order. All tests
 * share one WebApp and two users, admin and seller, and admin holds permissions that seller lacks.
 * Tests that change the backing data from DataFileApi put it back in a finally block. The UI state
 * tests sign in a fresh user, so each one starts with an empty list in its session.
 */
package com.obbenor.sbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.pricing.common.SBCSaveUtils;
import com.yantra.backend.DataFileApi;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The mashups and mashup actions, called over HTTP as signed-in users. */
class MashupTest {

	/**
	 * Started once in start() and closed in stop(), so every change a test makes to its data is
	 * seen by the tests that run after it.
	 */
	static WebApp app;
	static WebApp.User admin;
	static WebApp.User seller;

	@BeforeAll
	static void start() throws Exception {
		app = new WebApp();
		admin = app.new User();
		admin.login("admin", "ENT");
		seller = app.new User();
		seller.login("seller", "ENT");
	}

	@AfterAll
	static void stop() throws Exception {
		app.close();
	}

	@Test
	void commonCodesOfADataTypeAndDocumentType() throws Exception {
		String query = "DataType=ORDER_TYPE&DocumentType=0001";
		// Only the flag value Y widens the list to codes of the other document types, adding
		// RETURN. The lowercase y on the third call gives the plain list, so the flag is compared
		// case-sensitively.
		assertEquals("RUSH,STANDARD", WebApp.values(admin.mashup("sbc_getCommonCodeList", "", query), "CodeValue"));
		assertEquals("RUSH,STANDARD,RETURN",
				WebApp.values(admin.mashup("sbc_getCommonCodeList", "", query + "&manageAllDocTypes=Y"), "CodeValue"));
		assertEquals("RUSH,STANDARD",
				WebApp.values(admin.mashup("sbc_getCommonCodeList", "", query + "&manageAllDocTypes=y"), "CodeValue"));
	}

	@Test
	void severalCommonCodesSavedInOneCall() throws Exception {
		Element answer = admin.mashup("sbc_saveCommonCodes", "<CommonCodeList>"
				+ "<CommonCode CodeType='HOLD_REASON' CodeValue='CREDIT' DataType='HOLD_REASON' DocumentType='0001'/>"
				+ "<CommonCode CodeType='HOLD_REASON' CodeValue='FRAUD' CodeShortDescription='Fraud review'/>"
				+ "</CommonCodeList>", "");
		// The save answers in the order of the input, but the list mashup returns FRAUD before
		// CREDIT. CREDIT has no short description, so its empty value leaves the trailing comma in
		// the expected string.
		assertEquals("CREDIT,FRAUD", WebApp.values(answer, "CodeValue"));
		Element codes = admin.mashup("sbc_getCommonCodeList", "", "DataType=HOLD_REASON&DocumentType=0001");
		assertEquals("FRAUD,CREDIT", WebApp.values(codes, "CodeValue"));
		assertEquals("Fraud review,", WebApp.values(codes, "CodeShortDescription"));
	}

	@Test
	void inventorySegmentsWithTheRuleFlagAndFlattenedAttributes() throws Exception {
		Element segments = admin.mashup("sbc_getInventorySegmentList", "", "DataType=INVENTORY_SEGMENT");
		// ConsiderInventorySegments on the root comes from the RuleSetValue of the Rules element
		// in the backing data. The count of 0 shows that the attribute lists are flattened into
		// attributes of each code.
		assertEquals("Y", segments.getAttribute("ConsiderInventorySegments"));
		assertEquals("Y,N", WebApp.values(segments, "ConsiderUnsegmentedInventory"));
		assertEquals("0", WebApp.at(segments, "count(//CommonCodeAttributeList)"));
		Element rule = SCXmlUtil.getChildElement(DataFileApi.data(app.context()), "Rules");
		rule.setAttribute("RuleSetValue", "N");
		try {
			assertEquals("N", admin.mashup("sbc_getInventorySegmentList", "", "DataType=INVENTORY_SEGMENT")
					.getAttribute("ConsiderInventorySegments"));
		} finally {
			// Restored even when the assertion fails, because the shared app would otherwise
			// answer N to later tests.
			rule.setAttribute("RuleSetValue", "Y");
		}
	}

	@Test
	void inventoryCommonCodesSavedAsAPlainMashup() throws Exception {
		Element answer = admin.mashup("sbc_saveInventorySegments", "<CommonCodeList XPath='Root\\CommonCode'>"
				+ "<CommonCode CodeType='INVENTORY_SEGMENT' CodeValue='KIOSK' ConsiderUnsegmentedInventory='Y'/>"
				+ "<CommonCode CodeType='INVENTORY_SEGMENT' CodeValue='DEPOT'/></CommonCodeList>", "");
		// Each CommonCode of the input is saved by its own API call, so the answer holds two
		// API/Output entries.
		assertEquals("2", WebApp.at(answer, "count(API/Output/CommonCode)"));
		assertEquals("ConsiderUnsegmentedInventory=Y", WebApp.at(answer,
				"concat(API[1]/Output/CommonCode[@CodeValue='KIOSK']/CommonCodeAttributeList/CommonCodeAttribute/@Name,"
						+ "'=',API[1]/Output/CommonCode/CommonCodeAttributeList/CommonCodeAttribute/@Value)"));
		// ConsiderUnsegmentedInventory is moved from an attribute of the code into a
		// CommonCodeAttribute child named after it. The empty result shows that the attribute
		// itself is gone.
		assertEquals("", WebApp.at(answer, "API[1]/Output/CommonCode/@ConsiderUnsegmentedInventory"));
	}

	@Test
	void inventoryCommonCodesSavedAsAnAggregateMashup() throws Exception {
		Element answer = admin.mashup("sbc_saveInventorySegmentsAggregate", "<Aggregate>"
				+ "<Segments XPath='Segments/CommonCode'><CommonCode CodeType='INVENTORY_SEGMENT' CodeValue='OUTLET'/></Segments>"
				+ "<Codes><CommonCode CodeType='INVENTORY_SEGMENT' CodeValue='POPUP'/></Codes></Aggregate>", "");
		// Each child of the Aggregate root is answered under the child's name plus Output,
		// wrapping a MultiApi result. The root is named AggregatorXAPI.
		assertEquals("AggregatorXAPI", answer.getNodeName());
		assertEquals("OUTLET", WebApp.at(answer, "SegmentsOutput/MultiApi/API/Output/CommonCode/@CodeValue"));
		assertEquals("POPUP", WebApp.at(answer, "CodesOutput/MultiApi/API/Output/CommonCode/@CodeValue"));
	}

	@Test
	void monitorRuleSavedWithoutItsEmptySubscriptions() throws Exception {
		Element rule = admin.mashup("sbc_saveMonitorRule", "<MonitorRule MonitorRuleName='LATE_SHIPMENT'>"
				+ "<DeliveryMethodListToMonitor><DeliveryMethod MonitorRuleDeliveryMethodKey=''/>"
				+ "<DeliveryMethod MonitorRuleDeliveryMethodKey='SHP'/></DeliveryMethodListToMonitor>"
				+ "<ProcurementFulfillmentTypeList><ProcurementFulfillmentType FulfillmentType=''/>"
				+ "</ProcurementFulfillmentTypeList></MonitorRule>", "");
		// MR1 is the key that the backing data assigns to the new rule.
		assertEquals("MR1", rule.getAttribute("MonitorRuleKey"));
		assertEquals("SHP", WebApp.values(SCXmlUtil.getChildElement(rule, "DeliveryMethodListToMonitor"),
				"MonitorRuleDeliveryMethodKey"));
		// The delivery method with an empty key is dropped. The fulfillment type list held only an
		// empty entry, so the whole list is removed.
		assertEquals("0", WebApp.at(rule, "count(ProcurementFulfillmentTypeList)"));
	}

	@Test
	void baseConfigTasksHideSystemApplicationsWithoutItsPermission() throws Exception {
		assertEquals("SBCSystemApplications,SBCUnitsOfMeasure,SBCCurrencies",
				WebApp.values(admin.mashup("sbc_getBaseConfigTaskList", "", ""), "ConfigTaskID"));
		// seller lacks the permission for SBCSystemApplications, so only that task disappears and
		// the order of the others stays the same.
		assertEquals("SBCUnitsOfMeasure,SBCCurrencies",
				WebApp.values(seller.mashup("sbc_getBaseConfigTaskList", "", ""), "ConfigTaskID"));
	}

	@Test
	void storeDepartmentsOfTheCatalogOrgByName() throws Exception {
		// admin's context org SELLER1 has its own catalog, but its primary enterprise's one is used
		assertEquals("Apparel,Grocery,Toys", WebApp.values(admin.mashup("sbc_getStoreDepartmentList", "", ""), "DepartmentName"));
		assertEquals("Apparel,Grocery,Toys", WebApp.values(seller.mashup("sbc_getStoreDepartmentList", "", ""), "DepartmentName"));
	}

	@Test
	void storeDepartmentGroupsWithDeptAttributes() throws Exception {
		Element groups = admin.mashup("sbc_getStoreDepartmentGroupList", "", "");
		// The group's CommonCodeKey comes back equal to its CodeValue, FOOD.
		assertEquals("FOOD", WebApp.at(groups, "CommonCode[@CodeValue='FOOD']/@CommonCodeKey"));
		// Each department attribute of the group appears on the attribute list twice, once with
		// the dept_ prefix and once without it, both with Y.
		assertEquals("Y|Y", WebApp.at(groups, "concat(CommonCode[@CodeValue='FOOD']/CommonCodeAttributeList/@dept_GROC,"
				+ "'|',CommonCode[@CodeValue='FOOD']/CommonCodeAttributeList/@GROC)"));
	}

	@Test
	void storeDepartmentGroupsSavedOneOrMany() throws Exception {
		Element one = admin.mashup("sbc_manageStoreDepartmentGroup", "<CommonCode CommonCodeKey='HOME'>"
				+ "<CommonCodeAttributeList><CommonCodeAttribute Name='TOYS' Value='Y'/></CommonCodeAttributeList>"
				+ "</CommonCode>", "");
		// A bare CommonCode root is saved as one group. The key becomes the CodeValue, the code
		// type is WSC_DEPART_GROUP, and the calling org is admin's context org, SELLER1.
		assertEquals("HOME|WSC_DEPART_GROUP|SELLER1", String.join("|", one.getAttribute("CodeValue"),
				one.getAttribute("CodeType"), one.getAttribute("CallingOrganizationCode")));
		Element many = admin.mashup("sbc_manageStoreDepartmentGroup", "<Groups>"
				+ "<Group><CommonCode CodeValue='KIDS' CommonCodeKey='K'><CommonCodeAttributeList dept_TOYS='Y' TOYS='Y' Other='N'/></CommonCode></Group>"
				+ "<Group><CommonCode CodeValue='STYLE'><CommonCodeAttributeList dept_APPL='Y'/></CommonCode></Group></Groups>", "");
		// A Groups root holding Group wrappers is saved with one API call per group, answered in
		// input order.
		assertEquals("KIDS,STYLE", WebApp.at(many, "concat(API[1]/Output/CommonCode/@CodeValue,',',API[2]/Output/CommonCode/@CodeValue)"));
		Element kids = (Element) SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(
				SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(many, "API"), "Output"), "CommonCode"), "CommonCodeAttributeList");
		// The list gains Reset=Y, keeps Other=N and loses dept_TOYS. Of all the attributes, only
		// dept_TOYS becomes a CommonCodeAttribute child, TOYS=Y, as the count below confirms.
		assertEquals("Y|N||TOYS=Y", String.join("|", kids.getAttribute("Reset"), kids.getAttribute("Other"),
				kids.getAttribute("dept_TOYS"), WebApp.at(kids, "concat(CommonCodeAttribute/@Name,'=',CommonCodeAttribute/@Value)")));
		assertEquals("1", WebApp.at(kids, "count(CommonCodeAttribute)"));
		Element single = admin.mashup("sbc_manageStoreDepartmentGroup",
				"<Groups><CommonCode CodeValue='SOLO'><CommonCodeAttributeList dept_GROC='Y'/></CommonCode></Groups>", "");
		// A CommonCode placed directly under Groups, without a Group wrapper, is still saved and
		// answered in the API form. Its dept_GROC attribute becomes an attribute named GROC.
		assertEquals("SOLO|GROC", WebApp.at(single,
				"concat(API/Output/CommonCode/@CodeValue,'|',API/Output/CommonCode/CommonCodeAttributeList/CommonCodeAttribute/@Name)"));
	}

	@SuppressWarnings("unchecked")
	private static List<String> uiState(WebApp.User user) {
		return (List<String>) user.session().getAttribute(SBCSaveUtils.SESSION_USER_UI_STATE_LIST);
	}

	@Test
	void serviceSlotGroupSavedIntoTheUiStateList() throws Exception {
		WebApp.User user = app.new User();
		user.login("seller", "ENT");
		Element group = user.mashup("sbc_saveServiceSlotGroup",
				"<ServiceSlotGroup ServiceSlotGroupId='EVENING' OrganizationKey='ENT'/>", "");
		String key = group.getAttribute("ServiceSlotGroupKey");
		// The entry reads Type:Key:Org:Id:DocType with an empty DocType. Its key is the one that
		// the save assigned to the new group.
		assertEquals(List.of("ServiceSlotGroup:" + key + ":ENT:EVENING:"), uiState(user));
		user.mashup("sbc_saveServiceSlotGroup",
				"<ServiceSlotGroup ServiceSlotGroupKey='" + key + "' ServiceSlotGroupId='LATE' OrganizationKey='ENT'/>", "");
		// Saving again under the same key replaces the old entry, because the update first deletes
		// entries by key, so the list still holds one entry.
		assertEquals(List.of("ServiceSlotGroup:" + key + ":ENT:LATE:"), uiState(user));
	}

	@Test
	void serviceSlotGroupDeletedFromTheUiStateList() throws Exception {
		WebApp.User user = app.new User();
		user.login("seller", "ENT");
		user.mashup("sbc_saveServiceSlotGroup", "<ServiceSlotGroup ServiceSlotGroupKey='SSG1' ServiceSlotGroupId='MORNING' OrganizationKey='ENT'/>", "");
		user.mashup("sbc_saveServiceSlotGroup", "<ServiceSlotGroup ServiceSlotGroupId='NOON' OrganizationKey='ENT'/>", "");
		assertEquals("SSG1", user.mashup("sbc_deleteServiceSlotGroup", "<ServiceSlotGroup ServiceSlotGroupKey='SSG1'/>", "")
				.getAttribute("ServiceSlotGroupKey"));
		// The first save gave SSG1 and the second save gave a new key. Deleting SSG1 removes both
		// its entry and its backing record, leaving only the NOON entry.
		assertEquals(1, uiState(user).size());
		assertTrue(uiState(user).get(0).endsWith(":ENT:NOON:"));
		assertNull(SCXmlUtil.getElementByAttribute(DataFileApi.data(app.context()), "ServiceSlotGroup",
				"ServiceSlotGroupKey", "SSG1"));
	}

	@Test
	void integrationUrlsOfAnOrg() throws Exception {
		Element urls = admin.mashup("sbc_getIntegrationUrls", "<Organization OrganizationCode='SELLER1'/>", "");
		// Each OrgProtocolReference of the org comes back as a child of UrlList, named by its Name
		// and carrying its Value.
		assertEquals("UrlList", urls.getNodeName());
		assertEquals("https://pay.example.com/seller1|https://catalog.example.com/seller1",
				WebApp.at(urls, "concat(PaymentUrl/@Value,'|',CatalogUrl/@Value)"));
	}

	@Test
	void integrationUrlsSaved() throws Exception {
		// The org to update is passed as the OrganizationCode request parameter, not in the input
		// XML. Its reference is nested inside an OrgProtocolReference wrapper.
		admin.mashup("sbc_saveIntegrationUrls", "<Organization><OrgProtocolList><OrgProtocol><OrgProtocolReferenceList>"
				+ "<OrgProtocolReference><OrgProtocolReference Name='OrderUrl' Value='https://orders.example.com'/>"
				+ "</OrgProtocolReference></OrgProtocolReferenceList></OrgProtocol></OrgProtocolList></Organization>",
				"OrganizationCode=ENT");
		Element urls = admin.mashup("sbc_getIntegrationUrls", "<Organization OrganizationCode='ENT'/>", "");
		// The XPath reads only the first child of the answer, so the test checks that the saved
		// reference is answered first, under its own name.
		assertEquals("OrderUrl=https://orders.example.com", WebApp.at(urls, "concat(name(*),'=',*/@Value)"));
	}
}
