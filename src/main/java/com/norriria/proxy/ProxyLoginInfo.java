/*
 * Plain holder for a uid and an ext string, with getters and setters and no checks.
 */
package com.norriria.proxy;

public class ProxyLoginInfo {
	private String uid;
	private String ext;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
}
