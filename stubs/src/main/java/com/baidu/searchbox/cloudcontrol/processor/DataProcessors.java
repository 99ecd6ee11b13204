/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.cloudcontrol.processor;

public class DataProcessors {
    public void addProcessor(String key, Object processor) {
    }
}
