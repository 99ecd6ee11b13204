/*
 * Lazily builds one shared CommonParamContext; get is synchronized, so concurrent first calls
 * create only one instance.
 */
package com.baidu.mirrorid.loki;

public class CommonParamContext_Factory {
  private static volatile CommonParamContext sInstance;

  private CommonParamContext_Factory() {
  }

  public static synchronized CommonParamContext get() {
    if (sInstance == null) {
      sInstance = new CommonParamContext();
    }
    return sInstance;
  }
}
