/*
 * FileProvider subclass with no overrides, so it inherits FileProvider's behaviour unchanged.
 */
package com.xg.sdk.pay;

import android.support.v4.content.FileProvider;

public class XSDKInstallFileProvider extends FileProvider {
}
