/*
 * Tells UBC that the user has agreed to the privacy terms: isAgreePrivacy returns true on every
 * call.
 */
package com.baidu.mirrorid.loki;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.ubc.IUBCExternalParamsContext;

@Service
@Singleton
public class UBCExternalParamsContext implements IUBCExternalParamsContext {
    @Override
    public boolean isAgreePrivacy() {
        return true;
    }

}
