/*
 * Collects the server endpoint addresses as public static strings, each built by appending a path
 * to ServerUrls.apiBase. The concatenation runs once, when this class is first loaded. A later
 * change to apiBase therefore does not reach these fields, unless they are reassigned too. None of
 * the fields is final, so any of them can be replaced at runtime. Several names hold the same
 * text, and changing one does not change the others.
 */
package com.talteza.chebao.customer.config;

public class ApiEndpoints {

	//account
	public static String loginUrl = ServerUrls.apiBase+"/security/login";
	public static String registerUrl = ServerUrls.apiBase+"/owners/registry";
	/**
	 * Ends in a slash, so a caller appends the next path segment without adding a separator; the
	 * same holds for every address ending in a slash.
	 */
	public static String smsUrl = ServerUrls.apiBase + "/security/sms/";
	public static String resetPasswordUrl = ServerUrls.apiBase+"/security/resetpwd";
	public static String updatePasswordUrl = ServerUrls.apiBase+"/security/updatepwd";
	public static String resetTokenUrl = ServerUrls.apiBase+"/security/token/reset";
	/**
	 * Same text as ownerInfoUrl, but a separate field.
	 */
	public static String ownersUrl = ServerUrls.apiBase+"/owners/";
	public static String ownerCarsUrl = ServerUrls.apiBase+"/owners/cars/";
	public static String ownerInfoUrl = ServerUrls.apiBase+"/owners/";
	public static String checkReportsUrl = ServerUrls.apiBase+"/checkreports/";

	public static String modelUrl = ServerUrls.apiBase+"/basedatareses/model";
	public static String allModelsUrl = ServerUrls.apiBase+"/models/all";
	public static String areaUrl = ServerUrls.apiBase+"/basedatareses/area";
	public static String allAreasUrl = ServerUrls.apiBase+"/areas/all";
	public static String productTreeUrl = ServerUrls.apiBase+"/productdirectories/all/tree";
	/**
	 * Same text as goodsListUrl in the store group; each can be reassigned on its own.
	 */
	public static String goodsUrl = ServerUrls.apiBase+"/goods";
	public static String receiversUrl = ServerUrls.apiBase+"/receivers";
	public static String orderStatusUrl = ServerUrls.apiBase+"/orders/status";
	public static String areaListUrl = ServerUrls.apiBase+"/areas/list";
	public static String bannerUrl = ServerUrls.apiBase+"/banner/";
	public static String servicePointsUrl = ServerUrls.apiBase+"/servicepoints/";
	public static String tokenUrl = ServerUrls.apiBase+"/security/token";
	public static String imGroupsUrl = ServerUrls.apiBase+"/imgroups/adviser";
	/**
	 * The last path segment is fixed in the string, not filled in by the caller.
	 */
	public static String appVersionUrl = ServerUrls.apiBase+"/apps/get/owner_android";
    public static String brandsUrl = ServerUrls.apiBase + "/models/brand";
    public static String stylesUrl = ServerUrls.apiBase + "/models/style/";
    public static String volumesUrl = ServerUrls.apiBase + "/models/volume";
    public static String modelYearsUrl = ServerUrls.apiBase + "/models/modelyear";

	//case
    public static String caseDirCasesUrl = ServerUrls.apiBase+"/casedirs/cases";
    public static String caseDirListUrl = ServerUrls.apiBase+"/casedirs/list";
    public static String caseQueryUrl = ServerUrls.apiBase+"/cases/query";
    public static String caseUrl = ServerUrls.apiBase+"/cases/";
    public static String caseSearchUrl = ServerUrls.apiBase+"/cases/search";

	//store
    public static String goodsListUrl = ServerUrls.apiBase+"/goods";
    public static String productDirUrl = ServerUrls.apiBase+"/productdirectories/";
    public static String goodsSearchUrl = ServerUrls.apiBase+"/goods/fulltext";

	//order
	public static String payAmountUrl = ServerUrls.apiBase+"/orders/payamount";
    public static String ordersUrl = ServerUrls.apiBase+"/orders";
    /**
     * orderUrl and orderDetailUrl hold the same text.
     */
    public static String orderUrl = ServerUrls.apiBase+"/orders/";
    public static String orderDetailUrl = ServerUrls.apiBase+"/orders/";
	/**
	 * Ends in a slash, so the area value is appended directly after it.
	 */
	public static String ordersByAreaUrl = ServerUrls.apiBase + "/orders/areaId/";

	//assets
	public static String accountApiUrl = ServerUrls.apiBase+"/assets/formapi/Account";
	public static String vinApiUrl = ServerUrls.apiBase+"/assets/formapi/vin";
	public static String assetsUrl = ServerUrls.apiBase+"/assets";
	public static String accountsUrl = ServerUrls.apiBase + "/accounts/";
}
