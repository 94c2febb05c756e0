/* Stand-in for the host's convertor of database-localized values. */
package com.obbenor.ui.web.framework.presentation.data;

public class SCUIDBLocalizedDataConvertor implements ISCUIDataConvertor<Object> {
}
