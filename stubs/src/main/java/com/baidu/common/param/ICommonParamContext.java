/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.common.param;

public interface ICommonParamContext {
    String getDeviceId();

    String getBDVCInfo();

    String getC3Aid();

    String getCfrom();

    String getFrom();

    String processUrlExternal(String url, boolean start);

    String getSchemeHeader();

    String getSid();

    String getZid();
}
