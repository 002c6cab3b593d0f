/*
 * Holds one package-private URL string that is read and written through a getter and setter.
 */
package com.obraren.ddw.bean;

public class UserOtherLogin {
	// 返回的第三方登录的url地址

	String returUrl;

	public String getReturUrl() {
		return returUrl;
	}

	public void setReturUrl(String returUrl) {
		this.returUrl = returUrl;
	}



}
