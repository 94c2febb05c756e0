/* Stand-in for the host server: records the components traced on its console. */
package com.yantra.ycp.sys.admin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class YantraServer {

	private static final Set<String> traceableComponents = ConcurrentHashMap.newKeySet();

	public static void addTraceableComponentsForWUFConsole(String name) {
		traceableComponents.add(name);
	}
}
