/*
 * Application entry that runs the QuickSdk base setup first, then hands the application to
 * NorriRiaManager.
 */
package com.norriria.usrcck.base;

import com.norriria.usrcck.NorriRiaManager;
import com.quicksdk.QuickSdkApplication;

public class TempApplication extends QuickSdkApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        NorriRiaManager.getInstance().onAppCreate(this);
    }

}
