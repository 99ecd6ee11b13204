package com.baidu.mirrorid.ui.main;

import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.utils.JsonUtils;

import org.junit.Before;

import stubs.backend.BackendServer;

/**
 * Runs the maps screens against the backend stand-in: a signed-in user whose current device is
 * SN0001 (seeded with a parking spot and two driving records) and a phone fix near the palace
 * museum in Beijing.
 */
public abstract class MapsTestBase extends AppTestBase {
    protected static final String DEVICE = "SN0001";

    @Before
    public void signInWithDeviceAndFix() {
        startedBefore(TOKEN);
        BackendServer.Device device = backend.seedDevice(TOKEN, DEVICE, "mirror");
        LocalDataManager.getInstance().saveCurrentDevice(
                JsonUtils.stringToObject(JsonUtils.objectToString(device), DeviceInfo.class));
        setFix(39.9170, 116.3975);
    }
}
