/*
 * Lazily builds one shared LokiIdentityNeedContext; get is synchronized, so concurrent first calls
 * never produce two separate instances.
 */
package com.baidu.mirrorid.loki;

public class LokiIdentityNeedContext_Factory {
  private static volatile LokiIdentityNeedContext sInstance;

  private LokiIdentityNeedContext_Factory() {
  }

  public static synchronized LokiIdentityNeedContext get() {
    if (sInstance == null) {
      sInstance = new LokiIdentityNeedContext();
    }
    return sInstance;
  }
}
