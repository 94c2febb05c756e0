/*
 * Starts WebApp instances with chosen init parameters and checks what the start-up servlets load
 * onto the servlet context and into static helpers. Failing starts are checked by the key of the
 * SCUIException found in the cause chain of whatever the start threw.
 */
package com.obbenor.sbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.obbenor.sbc.helpers.SBCOnlineHelper;
import com.obbenor.sbc.helpers.SBCOrgContextMetaDataHelper;
import com.obbenor.sbc.helpers.SBCUIValidationDataHelper;
import com.obbenor.security.dv.web.SCUIWebValidationHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.helpers.SCUIPresentationDataConversionHelper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

/** The start-up servlets and the filter. */
class StartUpTest {

	@SuppressWarnings("unchecked")
	private static Map<String, Map.Entry<?, Integer>> convertors(ServletContext context, String registry) {
		return (Map<String, Map.Entry<?, Integer>>) context.getAttribute(registry);
	}

	/** The SCUIException that stopped the start with these parameters. */
	private static SCUIException startFailure(Map<String, String> params) {
		try (WebApp app = new WebApp(params)) {
			fail("started");
		} catch (Throwable t) {
			// The error thrown by fail is caught here too. With no SCUIException in its chain, it
			// ends in the AssertionError below.
			for (Throwable cause = t; cause != null; cause = cause.getCause()) {
				if (cause instanceof SCUIException) {
					return (SCUIException) cause;
				}
			}
			throw new AssertionError(t);
		}
		return null;
	}

	@Test
	void startLoadsEveryDefinition() throws Exception {
		// The helper is a static singleton shared across tests, so clearing it first proves that
		// this start loaded the list again.
		SBCUIValidationDataHelper.getSBCUIValidationDataHelper().setRequestParamCharList(null);
		try (WebApp app = new WebApp()) {
			ServletContext context = app.context();
			assertTrue(((Map<?, ?>) context.getAttribute(SCUIMashupHelper.MASHUPS)).containsKey("sbc_getCommonCodeList"));
			assertTrue(((Map<?, ?>) context.getAttribute(SCUIMashupHelper.MERGERS)).containsKey("SBCAPI"));
			assertTrue(((Map<?, ?>) context.getAttribute(SCUIJSLibraryHelper.CONTEXT_ATTRIBUTE))
					.containsKey("/WEB-INF/sbc/sbc_jsb.xml"));
			assertEquals("CatalogOrg",
					((Map<?, ?>) context.getAttribute(SBCOrgContextMetaDataHelper.ORG_CTX_SCREENS)).get("sbcDepartmentList"));
			Map<String, Map.Entry<?, Integer>> fields = convertors(context,
					SCUIPresentationDataConversionHelper.ATTRIBUTE_CONVERTORS);
			assertEquals(2, fields.get("CodeShortDescription").getValue());
			assertEquals(1, fields.get("DepartmentName").getValue());
			assertEquals(3, convertors(context, SCUIPresentationDataConversionHelper.ELEMENT_CONVERTORS)
					.get("/CommonCodeList/CommonCode").getValue());
			assertTrue(SBCUIValidationDataHelper.getSBCUIValidationDataHelper().getRequestParamCharList().contains("@"));
			assertEquals("/help", SBCOnlineHelper.getOnlineHelpURL());
		}
	}

	@Test
	void startSetsUpTheRequestValidationHelper() throws Exception {
		try (WebApp app = new WebApp()) {
			assertNotNull(app.context().getAttribute(SCUIWebValidationHelper.CONTEXT_ATTRIBUTE));
		}
	}

	@Test
	void everyRequestRunsWithTheLogContextRemovedAfter() throws Exception {
		try (WebApp app = new WebApp()) {
			assertEquals("Bus_Center|null", app.new User().page("filter", Map.of()));
		}
	}

	@Test
	void aMissingOrMalformedDefinitionStopsTheStart() {
		SCUIException missing = startFailure(Map.of("sbc-mashup-def", "/WEB-INF/test/none.xml"));
		assertEquals("mashup_file_not_found", missing.getMessage());
		// The missing-file failure carries the path that was tried as its filePath attribute.
		assertEquals("/WEB-INF/test/none.xml", missing.getAttribute("filePath"));
		assertEquals("mashup_file_wrong_format",
				startFailure(Map.of("sbc-jsb-def", "/WEB-INF/test/bad.xml")).getMessage());
		assertEquals("mashup_file_wrong_format",
				startFailure(Map.of("sbc-dblocalize-attrib-list", "/WEB-INF/test/bad.xml")).getMessage());
		assertEquals("mashup_file_not_found",
				startFailure(Map.of("sbc-display-convertor-list", "/WEB-INF/test/none.xml")).getMessage());
		assertEquals("orgctx_file_wrong_format",
				startFailure(Map.of("sbc-orgctx-screen-def", "/WEB-INF/test/bad.xml")).getMessage());
		assertEquals("request_param_char_list_file_not_found",
				startFailure(Map.of("sbc-request-param-char-list", "/WEB-INF/test/none.properties")).getMessage());
		// Map.of refuses null values, so a HashMap carries the null parameter. It fails the same
		// way as a file that is not found.
		Map<String, String> noParameter = new HashMap<>();
		noParameter.put("sbc-request-param-char-list", null);
		assertEquals("request_param_char_list_file_not_found", startFailure(noParameter).getMessage());
	}

	@Test
	void theRequestCharacterFileIsSkippedWhenValidationIsSuppressed() throws Exception {
		// With request validation suppressed, the character file is never read, so naming a
		// missing file does not stop the start.
		try (WebApp app = new WebApp(Map.of("scui-suppress-request-validation", "Y",
				"sbc-request-param-char-list", "/WEB-INF/test/none.properties"))) {
			assertNotNull(app.context().getAttribute(SCUIMashupHelper.MASHUPS));
		}
	}

	@Test
	void aPriorityThatIsNotANumberGivesOneAndAnUnknownConvertorIsSkipped() throws Exception {
		// One test file serves both lists, so the attribute priority and the element convertors
		// come from the same definitions.
		try (WebApp app = new WebApp(Map.of("sbc-dblocalize-attrib-list", "/WEB-INF/test/priorities.xml",
				"sbc-display-convertor-list", "/WEB-INF/test/priorities.xml"))) {
			ServletContext context = app.context();
			assertEquals(1, convertors(context, SCUIPresentationDataConversionHelper.ATTRIBUTE_CONVERTORS)
					.get("Weight").getValue());
			Map<String, Map.Entry<?, Integer>> elements = convertors(context,
					SCUIPresentationDataConversionHelper.ELEMENT_CONVERTORS);
			assertEquals(1, elements.get("/Item").getValue());
			assertFalse(elements.containsKey("/Skipped"));
		}
	}
}
