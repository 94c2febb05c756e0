package com.obbenor.sbc.helpers;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.sbc.core.SBCConstants;
import com.obbenor.ui.web.framework.SCUIException;
import com.yantra.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loads the org-context screens at start-up. The context init parameter sbc-orgctx-screen-def
 * names a def file whose ScreenFile entries name screen files; each Screen entry of those carries
 * its Id and ConfigGroupName. The map from screen id to config group is kept on the servlet context.
 */
public class SBCOrgContextMetaDataHelper {

	private static final String ORG_CTX_SCREEN_DEF = "sbc-orgctx-screen-def";

	public static final String ORG_CTX_SCREENS = "SBCOrgCtxScreens";

	private static YFCLogCategory logger = YFCLogCategory.instance(SBCOrgContextMetaDataHelper.class);

	/**
	 * A missing or unparsable def or screen file raises SCUIException.
	 */
	public static void loadOrgCtxScreenXmls(ServletContext servletContext) {
		Document def = loadXml(servletContext.getInitParameter(ORG_CTX_SCREEN_DEF), servletContext);
		Map<String, String> screens = new HashMap<String, String>();
		for (Element screenFile : SCXmlUtils.getChildren(def.getDocumentElement(), "ScreenFile")) {
			Document screenDoc = loadXml(screenFile.getAttribute("Path"), servletContext);
			for (Element screen : SCXmlUtils.getChildren(screenDoc.getDocumentElement(), "Screen")) {
				screens.put(screen.getAttribute("Id"), screen.getAttribute(SBCConstants.CONFIG_GROUP_NAME));
			}
		}
		servletContext.setAttribute(ORG_CTX_SCREENS, screens);
	}

	private static Document loadXml(String file, ServletContext servletContext) {
		InputStream inputStream = file == null ? null : servletContext.getResourceAsStream(file);
		if (inputStream == null) {
			throw fileError("orgctx_file_not_found", file);
		}
		Document doc = SCXmlUtils.createFromStream(inputStream);
		if (doc == null) {
			throw fileError("orgctx_file_wrong_format", file);
		}
		return doc;
	}

	private static SCUIException fileError(String key, String file) {
		logger.error("Org context screen file not loaded (" + key + "). File path - " + file);
		SCUIException ex = new SCUIException(key);
		ex.setAttribute("filePath", file);
		return ex;
	}
}
