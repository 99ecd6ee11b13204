/*
 * Connects UBC to cloud control: when the cloud-control runtime calls registerAllProcessors with
 * its DataProcessors collection, one new UBCCloudControlProcessor is added under the key "ubc".
 */
package com.baidu.mirrorid.loki;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.searchbox.cloudcontrol.processor.DataProcessors;
import com.baidu.searchbox.cloudcontrol.runtime.ICloudControlRegister;
import com.baidu.searchbox.ubcprocessor.UBCCloudControlProcessor;

@Service
@Singleton
public class CloudControlRegister implements ICloudControlRegister {
    @Override
    public void registerAllProcessors(DataProcessors dataProcessors) {
        dataProcessors.addProcessor("ubc", new UBCCloudControlProcessor());
    }
}
