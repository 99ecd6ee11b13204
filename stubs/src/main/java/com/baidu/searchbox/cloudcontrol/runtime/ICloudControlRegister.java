/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.cloudcontrol.runtime;

import com.baidu.searchbox.cloudcontrol.processor.DataProcessors;

public interface ICloudControlRegister {
    void registerAllProcessors(DataProcessors dataProcessors);
}
