/*
 * A single instance is created eagerly with the class and is reached only through the static
 * getter, since the constructor is private; its one string stays null until the setter is first
 * called.
 */
package com.obbenor.sbc.helpers;

/**
 * Holds the characters allowed in request parameters, loaded at start-up.
 */
public class SBCUIValidationDataHelper {

	private static final SBCUIValidationDataHelper instance = new SBCUIValidationDataHelper();

	private String requestParamCharList;

	private SBCUIValidationDataHelper() {
	}

	public static SBCUIValidationDataHelper getSBCUIValidationDataHelper() {
		return instance;
	}

	public String getRequestParamCharList() {
		return requestParamCharList;
	}

	public void setRequestParamCharList(String requestParamCharList) {
		this.requestParamCharList = requestParamCharList;
	}
}
