/*
 * Lazily builds one shared AppIdentityConfig; get is synchronized, so concurrent first calls
 * create only one instance.
 */
package com.baidu.mirrorid.loki;

public class AppIdentityConfig_Factory {
  private static volatile AppIdentityConfig sInstance;

  private AppIdentityConfig_Factory() {
  }

  public static synchronized AppIdentityConfig get() {
    if (sInstance == null) {
      sInstance = new AppIdentityConfig();
    }
    return sInstance;
  }
}
