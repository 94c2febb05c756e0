/* Stand-in for the host's display data convertor type. */
package com.obbenor.ui.web.framework.presentation.data;

public interface ISCUIDataConvertor<T> {
}
