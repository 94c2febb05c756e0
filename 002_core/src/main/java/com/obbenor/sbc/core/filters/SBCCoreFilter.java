/*
 * Servlet filter that, for each request, adds a WUFConsole/Bus_Center entry to the YFC log
 * registry, runs the rest of the filter chain, then removes the entry. When the logger's timer is
 * enabled, it times the whole call.
 */
package com.obbenor.sbc.core.filters;

import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogRegistry;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class SBCCoreFilter
    implements Filter
{

    private static YFCLogCategory logger = YFCLogCategory.instance(SBCCoreFilter.class);

    public void init(FilterConfig fc)
        throws ServletException
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        if(logger.isTimerEnabled())
            logger.beginTimer("SBC Core Filter: doFilter");
        YFCLogRegistry.add("WUFConsole", "Bus_Center");
        try
        {
            chain.doFilter(request, response);
        }
        finally
        {
            // Removal sits in finally so the entry added before the chain is taken out even when a
            // later filter or servlet throws.
            YFCLogRegistry.remove("WUFConsole", "Bus_Center");
            if(logger.isTimerEnabled())
                logger.endTimer("SBC Core Filter: doFilter");
        }
    }

    public void destroy()
    {
    }
}
