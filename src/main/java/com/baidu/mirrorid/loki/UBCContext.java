/*
 * Configures UBC statistics with every option off. Each boolean method returns false, each numeric
 * limit returns 0, and the id list and experiment info are null. No method reads state, so
 * repeated calls always give the same answers.
 */
package com.baidu.mirrorid.loki;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.ubc.IUBCContext;

import java.util.List;

@Service
@Singleton
public class UBCContext implements IUBCContext {

    @Override
    public boolean isNetworkOptimEnabled() {
        return false;
    }

    @Override
    public boolean isFailDataTriggerEnabled() {
        return false;
    }

    @Override
    public boolean getForbidRetryFailed() {
        return false;
    }

    @Override
    public boolean isTimeTriggerEnabled() {
        return false;
    }

    @Override
    public boolean isNumberTriggerEnabled() {
        return false;
    }

    @Override
    public boolean isDisableNonRealTime() {
        return false;
    }

    @Override
    public int getNonRealTimeMaxSize() {
        // Both non-real-time limits, this one and the timeout below, are reported as 0 rather than
        // any configured size or time.
        return 0;
    }

    @Override
    public int getNonRealTimeGlobalTimeout() {
        return 0;
    }

    @Override
    public boolean isRealEventDataSave() {
        return false;
    }

    @Override
    public List<String> whiteIdList() {
        // Returns null rather than an empty list, so callers receive no white list at all.
        return null;
    }

    @Override
    public boolean isBeta() {
        return false;
    }

    @Override
    public boolean isPeakTime() {
        return false;
    }

    @Override
    public String getABTestExpInfos() {
        // No experiment info is supplied, so null reaches any caller that asks for it.
        return null;
    }

    @Override
    public boolean isAvoidRepeatFlowEnd() {
        return false;
    }

    @Override
    public int deleteThreshold() {
        return 0;
    }

    @Override
    public boolean isDeleteInvalidFlowEnabled() {
        return false;
    }

    @Override
    public boolean isSampled(String s) {
        // Every id counts as not sampled, whatever string is passed.
        return false;
    }

}
