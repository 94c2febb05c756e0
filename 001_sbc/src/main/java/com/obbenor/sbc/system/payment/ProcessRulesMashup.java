package com.obbenor.sbc.system.payment;

import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;

/**
 * Payment rules mashup; its class name is also the log category of the integration URL mashups.
 */
public class ProcessRulesMashup extends SCUIXAPIMashup {
}
