/*
 * Lazily builds one shared UBCExternalParamsContext; get is synchronized, so concurrent first
 * calls never create two instances.
 */
package com.baidu.mirrorid.loki;

public class UBCExternalParamsContext_Factory {
  private static volatile UBCExternalParamsContext sInstance;

  private UBCExternalParamsContext_Factory() {
  }

  public static synchronized UBCExternalParamsContext get() {
    if (sInstance == null) {
      sInstance = new UBCExternalParamsContext();
    }
    return sInstance;
  }
}
