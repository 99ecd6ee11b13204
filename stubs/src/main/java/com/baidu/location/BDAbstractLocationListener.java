/* Stand-in for the location SDK's listener (not served by any registry): receives each fix. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
