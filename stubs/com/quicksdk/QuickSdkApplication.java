/* Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt). */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
