/*
 * Lazily builds one shared UBCContext; get is synchronized, so first calls yield one instance.
 */
package com.baidu.mirrorid.loki;

public class UBCContext_Factory {
  private static volatile UBCContext sInstance;

  private UBCContext_Factory() {
  }

  public static synchronized UBCContext get() {
    if (sInstance == null) {
      sInstance = new UBCContext();
    }
    return sInstance;
  }
}
