/*
 * Parses share data. The four share fields and userID are always read, then one identity group is
 * chosen by which key is present and non-null.
 */
package com.obraren.ddw.bean;

import org.json.JSONObject;

public class ShareBean {
	public String shareImg, shareTitle,shareUrl,shareDesc;
	public String userID, index,clientShareID;
	public String productShareID,productID;

	public static ShareBean parse(JSONObject obj) {
		ShareBean bean = new ShareBean();
		bean.shareImg = obj.optString("shareImg");
		bean.shareTitle = obj.optString("shareTitle");
		bean.shareUrl = obj.optString("shareUrl");
		bean.shareDesc = obj.optString("shareDesc");
		bean.userID = obj.optString("userID");
		try {
			// index wins, then clientShareID, else the product pair:
			// {"index":3,"clientShareID":"a"} sets only index to "3". Unchosen fields stay null,
			// not empty.
			if (!obj.isNull("index")) {
				bean.index = obj.optString("index");
			} else if (!obj.isNull("clientShareID")) {
				bean.clientShareID = obj.optString("clientShareID");
			}else {
				bean.productShareID = obj.optString("productShareID");
				bean.productID = obj.optString("productID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

}
