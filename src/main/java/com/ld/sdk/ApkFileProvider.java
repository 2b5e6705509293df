/*
 * Empty subclass of the SDK's FileProvider that inherits all of its behaviour unchanged.
 */
package com.ld.sdk;

import com.ld.sdk.v4.FileProvider;

public class ApkFileProvider extends FileProvider {
}
