/*
 * Stand-in for the host's mashup helper: a registry of mashup definitions kept on the servlet
 * context, and the call of a mashup through its class or, with no class, its API alone.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIMashupHelper {

	public static final String MASHUPS = "SCUIMashups";
	public static final String MERGERS = "SCUIMashupMergers";

	/** A map kept on the servlet context under that name, made on first use. */
	@SuppressWarnings("unchecked")
	static synchronized <V> Map<String, V> registry(String name, ServletContext servletContext) {
		Object registry = servletContext.getAttribute(name);
		if (registry == null) {
			registry = new ConcurrentHashMap<String, V>();
			servletContext.setAttribute(name, registry);
		}
		return (Map<String, V>) registry;
	}

	/** The XML resource of the web app at that path; missing or malformed: SCUIException. */
	static Document readResource(String path, ServletContext servletContext) {
		InputStream in = path == null ? null : servletContext.getResourceAsStream(path);
		String error = "file_not_found";
		if (in != null) {
			try (InputStream stream = in) {
				Document doc = SCXmlUtil.createFromStream(stream);
				if (doc != null) {
					return doc;
				}
			} catch (IOException e) {
				// reported below as a malformed file
			}
			error = "file_wrong_format";
		}
		SCUIException ex = new SCUIException(error);
		ex.setAttribute("filePath", path);
		throw ex;
	}

	public static void loadMashupXml(String fileName, ServletContext servletContext) {
		Element mashups = readResource(fileName, servletContext).getDocumentElement();
		for (Element mashup : SCXmlUtil.getChildren(mashups, "Mashup")) {
			registry(MASHUPS, servletContext).put(mashup.getAttribute("Id"), new SCUIMashupMetaData(mashup));
		}
	}

	public static void addMashupMerger(String name, String className, ServletContext servletContext) {
		registry(MERGERS, servletContext).put(name, className);
	}

	public static SCUIMashupMetaData getMashupMetaData(String mashupId, ServletContext servletContext) {
		SCUIMashupMetaData metaData = SCUIMashupHelper.<SCUIMashupMetaData>registry(MASHUPS, servletContext)
				.get(String.valueOf(mashupId));
		if (metaData == null) {
			throw new SCUIMashupException("mashup_not_found: " + mashupId, null);
		}
		return metaData;
	}

	public static Object invokeMashup(String mashupId, Object input, SCUIContext uiContext) {
		SCUIMashupMetaData metaData = getMashupMetaData(mashupId, uiContext.getServletContext());
		try {
			if (metaData.getClassName().isEmpty()) {
				return SCUIXAPIMashupUtils.callApi(uiContext, metaData, (Element) input);
			}
			return ((ISCUIMashup) newInstance(metaData.getClassName())).execute(input, metaData, uiContext);
		} catch (SCUIMashupException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new SCUIMashupException("mashup_failed: " + mashupId, e);
		}
	}

	/** An instance of the named class, loaded by the web app's class loader. */
	public static Object newInstance(String className) {
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SCUIMashupException("class_not_loaded: " + className, e);
		}
	}
}
