/*
 * Runs the web app from its descriptor and webapp folders in an embedded Jetty and gives tests a
 * client for it. The constructor sets up the server, starts it, and only then fixes base, the URL
 * that every User request is built on. Each User keeps its own cookies, so each one has its own
 * server session. login stores the token that mashup then sends with each call. The static helpers
 * parse and read the XML answers, and PageServlet runs the helpers that pages call, inside a real
 * request.
 */
package com.obbenor.sbc.core;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.helpers.SBCOrgContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.xpath.XPathFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.slf4j.MDC;
import org.w3c.dom.Element;

/**
 * The real web app (web.xml and src/main/webapp) in an embedded Jetty on a free loopback port,
 * plus a test page at /page that makes the public calls pages make. Context parameters given to
 * start replace those of web.xml (a null value removes one).
 */
final class WebApp implements AutoCloseable {

	/**
	 * Both are made with the instance and shared by every User; close stops the server.
	 */
	final Server server = new Server();
	final WebAppContext webapp = new WebAppContext();
	/**
	 * Set only after a successful start, from the port the connector actually bound.
	 */
	final String base;

	WebApp(Map<String, String> params) throws Exception {
		ServerConnector connector = new ServerConnector(server);
		// With no port set, the connector binds to a free port chosen at start, and only on
		// loopback.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		webapp.setContextPath("/");
		webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		// Paths are looked up in src/main/webapp first, so a file there hides a test file of the
		// same path.
		webapp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
		// Classes are looked up on the test classpath before the web app's own libraries, so the
		// test, the servlet and the web app share the same classes.
		webapp.setParentLoaderPriority(true);
		// A failing listener or filter makes start throw, so the test fails instead of running
		// against an unavailable app.
		webapp.setThrowUnavailableOnStartupException(true);
		webapp.addServlet(PageServlet.class, "/page");
		webapp.addEventListener(new ServletContextListener() {
			@Override
			public void contextInitialized(ServletContextEvent event) {
				// The map is read when the context initializes, not when the constructor runs.
				params.forEach((name, value) -> {
					if (value == null) {
						webapp.getInitParams().remove(name);
					} else {
						webapp.setInitParameter(name, value);
					}
				});
			}
		});
		server.setHandler(webapp);
		try {
			server.start();
		} catch (Exception e) {
			// Stopping releases the connector and threads of a half-started server before the
			// error goes on.
			server.stop();
			throw e;
		}
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	WebApp() throws Exception {
		// An empty map keeps every parameter as web.xml gives it.
		this(Map.of());
	}

	ServletContext context() {
		return webapp.getServletContext();
	}

	@Override
	public void close() throws Exception {
		server.stop();
	}

	/** One browser: its own cookies, signed in by login. */
	final class User {
		final CookieManager cookies = new CookieManager();
		/**
		 * A separate cookie store per User keeps the JSESSIONID of one user away from another's
		 * requests.
		 */
		final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
		/**
		 * Null until login, so a mashup call made earlier sends the text null as its token.
		 */
		String token;

		/** Signs in; answers the <Login/> element. */
		Element login(String userId, String enterprise) throws Exception {
			HttpResponse<String> answer = post("/login", "UserId=" + userId + "&EnterpriseCode=" + enterprise
					+ "&SBCHeader=H1", "application/x-www-form-urlencoded", Map.of());
			// The stub parser gives null for a body that is not well-formed XML, and xml then
			// throws NullPointerException.
			Element login = xml(answer.body());
			token = login.getAttribute("Token");
			return login;
		}

		/** Calls the mashup with the CSRF token; answers the output, failing on any other status than 200. */
		Element mashup(String mashupId, String body, String query) throws Exception {
			// For example, query a=1 sends mashupId=m1&a=1&SCUI_CSRF_SECURITY_TOKEN=t, while an
			// empty query gives a doubled ampersand.
			HttpResponse<String> answer = call(mashupId, body, query + "&SCUI_CSRF_SECURITY_TOKEN=" + token, Map.of());
			if (answer.statusCode() != 200) {
				throw new IllegalStateException(answer.statusCode() + " " + answer.body());
			}
			return xml(answer.body());
		}

		HttpResponse<String> call(String mashupId, String body, String query, Map<String, String> headers)
				throws Exception {
			return post("/mashup?mashupId=" + mashupId + "&" + query, body, "text/xml", headers);
		}

		HttpResponse<String> post(String path, String body, String type, Map<String, String> headers)
				throws Exception {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", type)
					.POST(HttpRequest.BodyPublishers.ofString(body));
			// These are added after Content-Type, and giving the same name again adds a second
			// value.
			headers.forEach(request::header);
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}

		/**
		 * There is no status check, so an error page comes back as its body text.
		 */
		String get(String path) throws IOException, InterruptedException {
			return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
					HttpResponse.BodyHandlers.ofString()).body();
		}

		/** The test page's answer to call, with the other parameters given. */
		String page(String call, Map<String, String> params) throws Exception {
			// Only the values are URL-encoded. For example, call userOrg with x set to "a b"
			// requests /page?call=userOrg&x=a+b.
			return get("/page?call=" + call + params.entrySet().stream()
					.map(e -> "&" + e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
					.collect(Collectors.joining()));
		}

		String cookie(String name) {
			// Takes the first cookie of that name in the whole store, or null when there is none.
			return cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals(name))
					.map(HttpCookie::getValue).findFirst().orElse(null);
		}

		/** This user's session in the server. */
		HttpSession session() {
			// The cookie value can carry a node suffix, which getId strips to give the id that the
			// session handler knows.
			String id = webapp.getSessionHandler().getSessionIdManager().getId(cookie("JSESSIONID"));
			return webapp.getSessionHandler().getSession(id);
		}
	}

	/** The string value of the XPath, evaluated from element. */
	static String at(Element element, String xpath) throws Exception {
		// A string evaluation gives an empty string when nothing matches.
		return XPathFactory.newInstance().newXPath().evaluate(xpath, element);
	}

	/** The values of the attribute on the children of element, in order, joined by commas. */
	static String values(Element element, String attribute) {
		StringBuilder values = new StringBuilder();
		for (Element child : SCXmlUtil.getChildren(element, null)) {
			// A missing attribute adds an empty value, so children with a="1", none and a="3" give
			// "1,,3".
			values.append(values.length() == 0 ? "" : ",").append(child.getAttribute(attribute));
		}
		return values.toString();
	}

	static Element xml(String text) {
		return SCXmlUtil.createFromStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
	}

	/** Makes the public calls of SBCCSRFHelper, SBCOrgContextHelper and the filter, as pages do. */
	public static class PageServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String answer;
			// A request without call makes this switch throw NullPointerException, and an unknown
			// call takes the default branch.
			switch (req.getParameter("call")) {
			case "csrfMode":
				answer = SBCCSRFHelper.isSecurityEnabled(req.getServletContext(), req.getParameter("method")) + "";
				break;
			case "csrfRequest":
				answer = SBCCSRFHelper.isSecurityEnabled(req) + "," + SBCCSRFHelper.isSecurityEnabledForGET(req);
				break;
			case "checkToken":
				// getSession creates a session when there is none, so the two attributes read as
				// null,null if checkToken stored nothing.
				SBCCSRFHelper.checkToken(req, resp);
				answer = req.getSession().getAttribute(SBCCSRFHelper.TOKEN_NAME) + ","
						+ req.getSession().getAttribute(SBCCSRFHelper.TOKEN_VALUE);
				break;
			case "contextOrgs":
				answer = SBCOrgContextHelper.getContextOrgsJSON(req, resp);
				break;
			case "currentOrg":
				answer = SBCOrgContextHelper.getCurrentOrgJson(req, resp);
				break;
			case "userOrg":
				answer = SBCOrgContextHelper.getUserOrgJson(req, resp) + "|"
						+ SBCOrgContextHelper.getUserOrganizationCode(SCUIContextHelper.getUIContext(req, resp));
				break;
			default: // the log context during this request, and after the filter ran once more inside it
				// MDC is per thread, so this is what the filter set for the current request.
				String during = MDC.get("WUFConsole");
				ServletContextHandler handler = (ServletContextHandler) ContextHandler.getCurrentContext()
						.getContextHandler();
				// The filter is looked up by the name it is given in web.xml.
				Filter filter = handler.getServletHandler().getFilter("SBCCoreFilter").getFilter();
				try {
					// The chain is empty, so only the filter's own work runs before the second
					// read.
					filter.doFilter(req, resp, (rq, rs) -> {
					});
				} catch (Exception e) {
					// doGet can only throw IOException, so the ServletException from doFilter is
					// wrapped.
					throw new IOException(e);
				}
				answer = during + "|" + MDC.get("WUFConsole");
			}
			// valueOf writes the text null when a helper answered null.
			resp.getWriter().write(String.valueOf(answer));
		}
	}
}
