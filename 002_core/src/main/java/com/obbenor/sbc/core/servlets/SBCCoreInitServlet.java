/*
 * Startup servlet that reads definition files named by context init parameters and registers their
 * contents with the UI framework: mashup XMLs and a mashup merger, JS library XMLs, org-context
 * screen XMLs, the online help URL, DB-localized attributes, the request-parameter character list
 * and element display convertors. Each definition is fetched with getResourceAsStream and parsed
 * to a DOM, and the named children of its root are handed one by one to a framework helper. A
 * missing or unparsable file makes the loader throw SCUIException carrying the path in its
 * filePath attribute. That unchecked exception leaves init, so later steps are not reached.
 * service does nothing, so the servlet matters only for its init.
 */
package com.obbenor.sbc.core.servlets;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.sbc.helpers.SBCOnlineHelper;
import com.obbenor.sbc.helpers.SBCOrgContextMetaDataHelper;
import com.obbenor.sbc.helpers.SBCUIValidationDataHelper;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.helpers.SCUIPresentationDataConversionHelper;
import com.obbenor.ui.web.framework.presentation.data.ISCUIDataConvertor;
import com.obbenor.ui.web.framework.presentation.data.SCUIDBLocalizedDataConvertor;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.ycp.sys.admin.YantraServer;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SBCCoreInitServlet extends HttpServlet {

	/**
	 * Context init parameter names; each parameter holds the web-app resource path of a file read
	 * during init.
	 */
	private static final String MASHUP_DEF_PARAMETER_NAME = "sbc-mashup-def";

	private static final String JSB_DEF_PARAMETER_NAME = "sbc-jsb-def";
	
	private static final String SBC_DBLOCALIZE_ATTRIB_LIST = "sbc-dblocalize-attrib-list";

	private static final String SBC_REQUEST_PARAM_CHAR_LIST = "sbc-request-param-char-list";
	
	/**
	 * Key looked up inside the properties file named by the sbc-request-param-char-list parameter.
	 */
	private static final String SBC_REQUEST_PARAM_PROPERTY = "validchars";
	
	private static final String HELP_URL = "scui-help-url";

	/**
	 * Attribute set on every SCUIException thrown here so the failing resource path travels with
	 * the error; it can be null, for instance when sbc-request-param-char-list is not set.
	 */
	private static final String FILE_PATH_ATTR = "filePath";

	/**
	 * Tag names of children of a definition file's root element; the Path attribute on each child
	 * names the resource to load.
	 */
	private static final String MASHUP_FILE_NAME = "MashupFile";

	private static final String JSB_FILE_NAME = "JSBFile";

	private static final String PATH = "Path";
	
	private static final String LOCALIZEATTR = "LocalizeAttr";

	private static final String NAME = "Name";
	
	private static final String PRIORITY = "Priority";
	
	private static final String SBC_DISPLAY_CONVERTOR_LIST = "sbc-display-convertor-list";

	private static YFCLogCategory logger = YFCLogCategory
			.instance(SBCCoreInitServlet.class);

	public SBCCoreInitServlet() {

	}

	/**
	 * Left empty: requests mapped to this servlet get no content written, as all of its work
	 * happens in init.
	 */
	public void service(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {

	}

	// Configures the mashup directories and merger registration to WUF.
	public synchronized void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Each step below runs only if all earlier ones returned; a missing mashup definition, for
		// instance, means no JS libraries, localized fields or convertors are registered.
		createTraceComponent();
		loadMashupFromDef(config.getServletContext().getInitParameter(
				MASHUP_DEF_PARAMETER_NAME), config.getServletContext());
		loadApplicationMashupMergers(config.getServletContext());
		loadJSBFromDef(config.getServletContext().getInitParameter(
				JSB_DEF_PARAMETER_NAME), config.getServletContext());
        SBCOrgContextMetaDataHelper.loadOrgCtxScreenXmls(config.getServletContext());
        // The help URL is passed on as read, so a missing scui-help-url parameter hands null to
        // SBCOnlineHelper.
        String helpUrl = config.getServletContext().getInitParameter(HELP_URL);
        SBCOnlineHelper.setOnlineHelpURL(helpUrl);
		registerDBLocalizableFields(config.getServletContext());
   		loadRequestParamCharList(config.getServletContext());
		registerDisplayConvertor(config.getServletContext());
	}

	/**
	 * Stores the allowed request-parameter characters in SBCUIValidationDataHelper unless
	 * validation is suppressed for this context. Three cases set error: the init parameter is
	 * void, no resource exists at its path, or the properties file yields a void validchars value.
	 * Each case ends in a single SCUIException raised after the checks.
	 */
	private void loadRequestParamCharList(ServletContext servletContext) {
		if(SCUIWebValidationUtils.suppressRequestValidation(servletContext))
			return;
		
		boolean error = false;
		String requestParamCharListFile = servletContext
				.getInitParameter(SBC_REQUEST_PARAM_CHAR_LIST);
		if (SCUIUtils.isVoid(requestParamCharListFile)) {
			error = true;
		} else {

			InputStream inputStream = servletContext
					.getResourceAsStream(requestParamCharListFile);
			if (SCUIUtils.isVoid(inputStream)) {
				error = true;
			} else {
				String chars = getRequestParamProperty(inputStream);
				if(SCUIUtils.isVoid(chars))
				{
					error = true;
				}
				else
				{
					SBCUIValidationDataHelper validationHelper = SBCUIValidationDataHelper.getSBCUIValidationDataHelper();
					validationHelper.setRequestParamCharList(chars);
				}
			}
		}
		if (error) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("ERROR:There is no ui validation characters file. File path - "
								+ requestParamCharListFile);
				logger.error("Throwing exception.");
			}
			// The exception key names a missing file even when the file exists but lacks a
			// validchars value.
			SCUIException ex = new SCUIException(
					"request_param_char_list_file_not_found");
			ex.setAttribute(FILE_PATH_ATTR, requestParamCharListFile);
			throw ex;
		}
	}
	
	/**
	 * Returns the validchars value, or "" when the stream cannot be loaded or has no such key. The
	 * caller treats "" as a missing file. The stream is closed once loaded.
	 */
	private String getRequestParamProperty(InputStream inputStream)
	{		
		Properties props = new Properties();
		try (inputStream) {
			props.load(inputStream);
		} catch (Exception e) {
			return "";
		}
		
		// Scans the key set instead of calling getProperty with the key, so an absent key falls
		// through to the final return rather than yielding null.
		Enumeration<String> propKeys = (Enumeration<String>) props.propertyNames();
		while (propKeys.hasMoreElements()) {
			final String propKey = propKeys.nextElement();
			if (SCUIUtils.equals(propKey,
					SBCCoreInitServlet.SBC_REQUEST_PARAM_PROPERTY)) {
				return props.getProperty(propKey);
			}
		}
		return "";
	}

	// Create trace component for logging
	private void createTraceComponent() {
		// Same component name that SBCCoreFilter adds to YFCLogRegistry around each request.
		YantraServer.addTraceableComponentsForWUFConsole("Bus_Center");
	}

	// Add the def(s)files provided into WUF mashup library.
	private void loadMashupFromDef(String mashupDefFile,
			ServletContext servletContext) {

		// getResourceAsStream returns null when nothing exists at the path. That case and a failed
		// parse (createFromStream giving null) each throw SCUIException with the path attached.
		InputStream inputStream = servletContext.getResourceAsStream(mashupDefFile);
		if (inputStream == null)
		{
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Not able to found File. File path - "
						+ mashupDefFile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_not_found");
			ex.setAttribute(FILE_PATH_ATTR, mashupDefFile);
			throw ex;
		}

		Document doc = SCXmlUtils.createFromStream(inputStream);
		if (doc == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Found file is not a valid xml file. File path - "
						+ mashupDefFile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, mashupDefFile);
			throw ex;
		}
		loadMashupXmlsFromDoc(doc, servletContext);
	}

	private void loadMashupXmlsFromDoc(Document doc,
			ServletContext servletContext) {

		// Children of the root named MashupFile are visited in list order. For example, two
		// MashupFile elements with Path /a.xml and /b.xml load /a.xml, then /b.xml.
		ArrayList mashupList = SCXmlUtils.getChildren(doc.getDocumentElement(),
				MASHUP_FILE_NAME);
		ListIterator it = mashupList.listIterator();
		while (it.hasNext()) {
			Element mashupEl = (Element) it.next();
			loadMashupXml(mashupEl, servletContext);
		}
	}

	private void loadMashupXml(Element mashupElem, ServletContext servletContext) {
		// DOM getAttribute yields an empty string, not null, when Path is absent, and that value
		// is passed on unchanged.
		String fileName = mashupElem.getAttribute(PATH);
		SCUIMashupHelper.loadMashupXml(fileName, servletContext);
	}

	private void loadApplicationMashupMergers(ServletContext servletContext) {
		// Registers the merger under the key SBCAPI by fully qualified class name rather than by
		// an instance.
		SCUIMashupHelper
				.addMashupMerger(
						"SBCAPI",
						"com.obbenor.ui.web.platform.mashup.SCUIXAPIMashupMerger",
						servletContext);
	}

	/**
	 * Same shape as loadMashupFromDef, but the root's JSBFile children go to SCUIJSLibraryHelper.
	 */
	private void loadJSBFromDef(String jsbDefFile,
			ServletContext servletContext) {
		InputStream inputStream = servletContext
				.getResourceAsStream(jsbDefFile);
		if (inputStream == null)
		{
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Not able to found File. File path - "
						+ jsbDefFile);
				logger.error("Throwing exception.");
			}
			// Reuses the mashup error keys; only the filePath attribute tells which definition
			// failed.
			SCUIException ex = new SCUIException("mashup_file_not_found");
			ex.setAttribute(FILE_PATH_ATTR, jsbDefFile);
			throw ex;
		}
		Document doc = SCXmlUtils.createFromStream(inputStream);
		if (doc == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Found file is not a valid xml file. File path - "
						+ jsbDefFile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, jsbDefFile);
			throw ex;
		}
		loadJSBFromDoc(doc, servletContext);
	}

	private void loadJSBFromDoc(Document doc, ServletContext servletContext) {

		ArrayList jsbList = SCXmlUtils.getChildren(doc.getDocumentElement(),
				JSB_FILE_NAME);
		ListIterator it = jsbList.listIterator();
		while (it.hasNext()) {
			Element jsbEl = (Element) it.next();
			loadJSLibraryXml(jsbEl, servletContext);
		}

	}

	private void loadJSLibraryXml(Element jsbEl, ServletContext servletContext) {
		String fileName = jsbEl.getAttribute(PATH);
		SCUIJSLibraryHelper.loadJSLibraryXml(fileName, servletContext);
	}
	
	/**
	 * Reads the file named by sbc-dblocalize-attrib-list and registers each LocalizeAttr entry as
	 * a DB-localized field. Missing or unparsable files throw as in loadMashupFromDef.
	 */
	private void registerDBLocalizableFields(ServletContext servletContext) {
		String listfile = servletContext.getInitParameter(SBC_DBLOCALIZE_ATTRIB_LIST);
		InputStream inputStream = servletContext.getResourceAsStream(listfile);
		if (inputStream == null)
		{
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Not able to found File. File path - " + listfile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_not_found");
			ex.setAttribute(FILE_PATH_ATTR, listfile);
			throw ex;
		}

		Document doc = SCXmlUtils.createFromStream(inputStream);
		if (doc == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Found file is not a valid xml file. File path - "
						+ listfile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, listfile);
			throw ex;
		}
		loadLocalizableFieldFromDoc(doc, servletContext);
	}

	private void loadLocalizableFieldFromDoc(Document doc,
			ServletContext servletContext) {

		ArrayList localizeAttrList = SCXmlUtils.getChildren(doc
				.getDocumentElement(), LOCALIZEATTR);
		ListIterator it = localizeAttrList.listIterator();
		// One convertor instance is created here and registered for every attribute in the file.
		SCUIDBLocalizedDataConvertor convertor = new SCUIDBLocalizedDataConvertor();
		while (it.hasNext()) {
			Element localizeAttrEl = (Element) it.next();
			registerDBLocalizableField(localizeAttrEl, convertor, servletContext);
		}
	}

	private void registerDBLocalizableField(Element localizeAttrEl, SCUIDBLocalizedDataConvertor convertor, ServletContext servletContext) {

		String attrName = localizeAttrEl.getAttribute(NAME);
		String priorityStr = localizeAttrEl.getAttribute(PRIORITY);
		// Priority defaults to 1 and stays 1 when the Priority attribute is absent or not an
		// integer: Priority="5" gives 5 and Priority="high" gives 1. parseInt also accepts signs,
		// so "-2" gives -2.
		int priority = 1;
		if (!SCUIUtils.isVoid(priorityStr)) {
			try {
				priority = Integer.parseInt(priorityStr);
			} catch (NumberFormatException e) {

			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("attrName - " + attrName);
			logger.debug("priority - " + priority);
		}
		SCUIPresentationDataConversionHelper.registerConvertor(attrName, convertor, priority, servletContext);
	}
	
	private void registerDisplayConvertor(ServletContext servletContext) {
		// This method and registerElementConvertorFromDoc log through an SLF4J logger from
		// SCUILoggerHelper, which shadows the YFC logger field.
		Logger logger = SCUILoggerHelper.getLogger(SBCCoreInitServlet.class.getName());
		String listfile = servletContext.getInitParameter(SBC_DISPLAY_CONVERTOR_LIST);
		InputStream inputStream = servletContext.getResourceAsStream(listfile);
		if (inputStream == null)
		{
			if (logger.isErrorEnabled()) {
				logger.error("Not able to found File. File path - " + listfile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_not_found");
			ex.setAttribute(FILE_PATH_ATTR, listfile);
			throw ex;
		}

		Document doc = SCXmlUtil.createFromStream(inputStream);
		if (doc == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Found file is not a valid xml file. File path - " + listfile);
				logger.error("Throwing exception.");
			}
			SCUIException ex = new SCUIException("mashup_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, listfile);
			throw ex;
		}
		registerElementConvertorFromDoc(doc, servletContext);
	}
	
	
	private void registerElementConvertorFromDoc(Document doc,
			ServletContext servletContext) {
		Logger logger = SCUILoggerHelper.getLogger(SBCCoreInitServlet.class.getName());
		// Each ElementDisplayConvertor child names a convertor class in its Class attribute. The
		// class is loaded through this servlet's class loader and built with its no-argument
		// constructor, giving one instance per element.
		ArrayList<Element> convertorList = SCXmlUtil.getChildren(doc.getDocumentElement(), "ElementDisplayConvertor");
		ListIterator<Element> it = convertorList.listIterator();
		while (it.hasNext()) {
			Element convertorEl = it.next();
			String className = convertorEl.getAttribute("Class");
			try {
				// Class.newInstance needs an accessible no-argument constructor. A class that is
				// not an ISCUIDataConvertor fails the cast with ClassCastException, which no catch
				// below handles.
				ISCUIDataConvertor<Element> convertor = (ISCUIDataConvertor)SBCCoreInitServlet.class.getClassLoader().loadClass(className).newInstance();
				// Priority follows the same rule as for localized fields: default 1, kept when
				// absent or not an integer.
				int priority = 1;
				String priorityStr = convertorEl.getAttribute(PRIORITY);
				if (!SCUIUtils.isVoid(priorityStr)) {
					try {
						priority = Integer.parseInt(priorityStr);
					} catch (NumberFormatException e) {
					}
				}
				registerElementPathFromElem(convertorEl, convertor, priority,
						servletContext);
			} catch (ClassNotFoundException ex) {
				// A class that cannot be found is only logged; nothing is thrown, and the loop
				// moves on to the next convertor element.
				if (logger.isErrorEnabled()) {
					logger.error("Class Not Found for - " + className);
					logger.error("Throwing exception.");
				}
			} catch (InstantiationException e) {
				// Instantiation and access failures print a stack trace and likewise skip the
				// element.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void registerElementPathFromElem(Element convertorEl, ISCUIDataConvertor<Element> convertor,
			int priority, ServletContext servletContext) {
		// The one convertor instance and priority are registered for every ElementPath child,
		// keyed by its Path attribute. For example, two ElementPath entries give two registrations
		// sharing one object.
		ArrayList<Element> elemPathList = SCXmlUtil.getChildren(convertorEl, "ElementPath");
		ListIterator<Element> it = elemPathList.listIterator();
		while (it.hasNext()) {
			Element pathEl = it.next();
			String path = pathEl.getAttribute(PATH);
			SCUIPresentationDataConversionHelper.registerElementConvertor(path, convertor, priority, servletContext);
		}
	}

}
