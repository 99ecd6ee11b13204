/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.cloudcontrol;

public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public void requestCloudControl(String from) {
    }
}
