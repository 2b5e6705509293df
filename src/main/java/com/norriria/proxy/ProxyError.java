/*
 * Plain result holder with public, mutable code and message fields and no checks.
 */
package com.norriria.proxy;

public class ProxyError {
	public int code;    // 1=>成功
	public String msg;
}
