/*
 * Declares a check for whether a layer id exists and a layer data request with a bundle and type,
 * both overriding the parent interface.
 */
package com.baidu.mapsdkplatform.comjni.map.basemap;

import android.os.Bundle;

import com.baidu.platform.comjni.map.basemap.a_2;

public interface MapSDKLayerDataInterface extends a_2 {

    @Override
    boolean hasLayer(long layerId);

    @Override
    int mapLayerDataReq(Bundle bundle, long layerId, int type);

}
