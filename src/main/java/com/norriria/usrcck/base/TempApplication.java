package com.norriria.usrcck.base;

import com.quicksdk.QuickSdkApplication;

public class TempApplication extends QuickSdkApplication
{

}
