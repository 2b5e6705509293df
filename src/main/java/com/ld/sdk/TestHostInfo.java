/*
 * Mutable holder of five public host and URL strings; no behavior.
 */
package com.ld.sdk;

public class TestHostInfo {
    public String loginHost;
    public String chargeHost;
    public String chargeH5Host;
    public String activityHost;
    public String userCenterUrl;
}
