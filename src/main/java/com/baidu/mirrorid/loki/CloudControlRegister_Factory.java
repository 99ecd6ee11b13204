/*
 * Lazily builds one shared CloudControlRegister; get is synchronized, so concurrent first calls
 * never create two instances.
 */
package com.baidu.mirrorid.loki;

public class CloudControlRegister_Factory {
  private static volatile CloudControlRegister sInstance;

  private CloudControlRegister_Factory() {
  }

  public static synchronized CloudControlRegister get() {
    if (sInstance == null) {
      sInstance = new CloudControlRegister();
    }
    return sInstance;
  }
}
