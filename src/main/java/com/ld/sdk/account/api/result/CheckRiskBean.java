/*
 * Plain holder with one public array of risk type strings.
 */
package com.ld.sdk.account.api.result;

public class CheckRiskBean {
    public String[] riskTypes;
}
