/*
 * Gives the Loki log system's upload identity the app name "dumirror", the same fixed name that
 * AppIdentityConfig returns.
 */
package com.baidu.mirrorid.loki;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.searchbox.logsystem.basic.upload.identity.ILokiIdentityNeedContext;

@Service
@Singleton
public class LokiIdentityNeedContext implements ILokiIdentityNeedContext {

    @Override
    public String getAppName() {
        return "dumirror";
    }
}
