/*
 * Supplies the fixed app name "dumirror" through IAppIdentityConfig, marked as a singleton service
 * by its two annotations.
 */
package com.baidu.mirrorid.loki;

import com.baidu.common.config.IAppIdentityConfig;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;

@Singleton
@Service
public class AppIdentityConfig implements IAppIdentityConfig {

    @Override
    public String getAppName() {
        return "dumirror";
    }


}
