/* Stand-in for the host's menu servlet: GET reads the menu from the back end, passes it through getMenuElement and answers it. */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.yantra.backend.DataFileApi;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class SCUIIncludeMenuServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Element menu = DataFileApi.invoke("getMenuList", SCXmlUtil.createDocument("Menu").getDocumentElement(),
				getServletContext());
		SCUILoginServlet.answer(resp, HttpServletResponse.SC_OK, getMenuElement(menu, new SCUIContext(req, resp)));
	}

	protected Element getMenuElement(Element menuElement, SCUIContext uiContext) {
		return menuElement;
	}
}
