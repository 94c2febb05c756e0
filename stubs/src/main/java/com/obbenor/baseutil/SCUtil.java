/* Stand-in for the host's base utilities: only the members this project calls. */
package com.obbenor.baseutil;

import com.yantra.yfc.util.YFCCommon;

public class SCUtil extends YFCCommon {
}
