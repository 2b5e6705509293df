/*
 * Holds a sid string and an isRequestService flag that starts true.
 */
package com.ld.sdk.account.api.result;

public class ServerSidResult {
        public String sid;
        public boolean isRequestService = true;
}
