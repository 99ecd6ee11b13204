/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.common.config;

public interface IAppIdentityConfig {
    String getAppName();
}
