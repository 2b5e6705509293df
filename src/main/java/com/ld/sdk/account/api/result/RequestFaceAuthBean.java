/*
 * Plain holder with one public string field, certifyId, and no behavior.
 */
package com.ld.sdk.account.api.result;

public class RequestFaceAuthBean {
    public String certifyId;
}
