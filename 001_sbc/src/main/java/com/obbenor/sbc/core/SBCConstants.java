/*
 * String keys used as attribute names, config group names, mashup ids and session attribute names
 * for organization context and login handling. All are compile-time constants, so a changed value
 * only reaches other classes when they are recompiled.
 */
package com.obbenor.sbc.core;

public class SBCConstants {
	

	public static final String SUBCATLOG_INPUT = "SubCatalogInput";
		
	//Config Orgs
	public static final String CONFIG_CAPACITY_GROUP = "CapacityOrg";
	/**
	 * Config group values end in "Org", while the matching attribute keys end in
	 * "OrganizationCode"; keep the two families apart.
	 */
	public static final String CONFIG_CATALOG_GROUP = "CatalogOrg";
	public static final String CONFIG_CUSTOMER_GROUP = "CustomerOrg";		
	public static final String CONFIG_SUB_CATALOG_GROUP = "SubCatalogOrg";
	public static final String CONFIG_ENTERPRISE_GROUP = "EnterpriseOrg";
	public static final String CATALOG_ORG_CODE = "CatalogOrganizationCode";
	public static final String IS_SUB_CATALOG_ORG = "IsSubCatalogOrg";
	public static final String SUB_CATALOG_ORG = "SubCatalogOrganizationCode";		
	public static final String CONFIG_GROUP_NAME = "ConfigGroupName";
	public static final String CONFIG_PRICING_GROUP = "PricingOrg";
	public static final String CAN_SHOW_FOR_SELLER = "canShowForSeller";
	/**
	 * The value "ShowForNonConfigGroup" does not echo the constant name, so searching for the
	 * name's words will not find the value.
	 */
	public static final String IS_UPDATE_ONLY = "ShowForNonConfigGroup";
	public static final String IS_ENTERPRISE = "IsEnterprise";
	/**
	 * BASE_CONFIG_GROUP_NAME ("GroupName") and CONFIG_GROUP_NAME ("ConfigGroupName") are different
	 * keys and cannot stand in for each other.
	 */
	public static final String BASE_CONFIG_GROUP_NAME="GroupName";
	public static final String CONFIG_NODE_GROUP = "NodeOrg";
	public static final String IS_Node = "IsNode";
	public static final String ORGANIZATION_CODE = "OrganizationCode";
	public static final String PRICING_ORG_CODE = "PricingOrganizationCode";
	public static final String CAPACITY_ORG_CODE = "CapacityOrganizationCode";
			
	
	//For Login	
	public static final String POST_LOGIN_ORG_LIST_MASHID = "sbcPostLogin_getOrganizationList";
	/**
	 * These three values are mashup ids, so each must match a mashup definition id exactly.
	 */
	public static final String POST_LOGIN_CURRENT_CONTEXT_ORG_MASHID = "sbcPostLogin_getCurrentContextOrg";
	public static final String POST_LOGIN_SUB_CATALOG_ORG_LIST_MASHID = "sbcPostLogin_getSubCatalogOrgList";		
	/**
	 * Keys prefixed SESSION_ are attribute names, distinct from the mashup ids above, though some
	 * values read like element names.
	 */
	public static final String SESSION_CONTEXT_ORG_LIST = "ContextOrganizationList";
	public static final String SESSION_ORG_OVERRIDE_LIST = "OrgOverrideList";
	public static final String SESSION_CURRENT_CONTEXT_ORGANIZATION = "CurrentContextOrg";
	public static final String SESSION_CURRENT_ORGANIZATION = "CurrentOrganization";
	public static final String LOGIN_ENTERPRISE_CODE = "EnterpriseCode";
	public static final String CONFIG_CONFIGURATION_GROUP = "ConfigurationOrg";
	public static final String INHERIT_CFG_FROM_ENT_CODE = "InheritConfigFromEnterprise";		
	public static final String IS_SELLER_ORG = "IsSeller";
	/**
	 * This value is lowercase and prefixed "sbc", unlike the other organization keys, so it cannot
	 * be derived from them.
	 */
	public static final String CONTEXT_CALLING_ORGANIZATION_CODE = "sbcContextOrg";
	public static final String USE_STORE_LOCALE = "useStoreLocale";
	public static final String CONFIG_INVENTORY_GROUP = "InventoryOrg";
	public static final String INVENTORY_ORG_CODE = "InventoryOrganizationCode";
	public static final String SESSION_CURRENT_USER_IBMID = "CURRENT_USER_IBMID";

}
