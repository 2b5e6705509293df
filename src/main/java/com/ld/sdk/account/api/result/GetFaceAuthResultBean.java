/*
 * Plain holder with one public boolean, authPass, and no behavior.
 */
package com.ld.sdk.account.api.result;

public class GetFaceAuthResultBean {
    public boolean authPass;
}
