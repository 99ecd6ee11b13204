/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.ubcprocessor;

public class UBCCloudControlProcessor {
}
