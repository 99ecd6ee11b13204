/*
 * Answers common-parameter queries with one real value, the device CUID, and neutral defaults for
 * the rest: every other getter returns null and processUrlExternal hands the URL back unchanged.
 */
package com.baidu.mirrorid.loki;

import com.baidu.android.common.util.DeviceId;
import com.baidu.common.param.ICommonParamContext;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.searchbox.common.runtime.AppRuntime;

@Service
@Singleton
public class CommonParamContext implements ICommonParamContext {

    @Override
    public String getDeviceId() {
        // Nothing is cached here, so each call asks DeviceId again, using the application context
        // that AppRuntime returns.
        return DeviceId.getCUID(AppRuntime.getAppContext());
    }

    @Override
    public String getBDVCInfo() {
        return null;
    }

    @Override
    public String getC3Aid() {
        return null;
    }

    @Override
    public String getCfrom() {
        return null;
    }

    @Override
    public String getFrom() {
        return null;
    }

    /**
     * Returns the URL exactly as given and ignores the start flag, so no parameters are ever
     * added.
     */
    @Override
    public String processUrlExternal(String url, boolean start) {
        return url;
    }

    @Override
    public String getSchemeHeader() {
        return null;
    }

    @Override
    public String getSid() {
        return null;
    }

    @Override
    public String getZid() {
        return null;
    }
}
