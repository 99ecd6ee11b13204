/* Stand-in for the map renderer's layer-data interface (part of the map SDK, not served): only the members the app overrides. */
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;

public interface a_2 {
    boolean hasLayer(long layerId);

    int mapLayerDataReq(Bundle bundle, long layerId, int type);
}
