/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.ubc;

import java.util.List;

public interface IUBCContext {
    boolean isNetworkOptimEnabled();

    boolean isFailDataTriggerEnabled();

    boolean getForbidRetryFailed();

    boolean isTimeTriggerEnabled();

    boolean isNumberTriggerEnabled();

    boolean isDisableNonRealTime();

    int getNonRealTimeMaxSize();

    int getNonRealTimeGlobalTimeout();

    boolean isRealEventDataSave();

    List<String> whiteIdList();

    boolean isBeta();

    boolean isPeakTime();

    String getABTestExpInfos();

    boolean isAvoidRepeatFlowEnd();

    int deleteThreshold();

    boolean isDeleteInvalidFlowEnabled();

    boolean isSampled(String id);
}
