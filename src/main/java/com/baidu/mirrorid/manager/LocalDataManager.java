/*
 * Caches the signed-in user's data in memory and mirrors it as JSON in the "user" SpUtils store:
 * the person, access token, current device, device list, saved addresses and search history. Each
 * getter loads its field from storage on first use and then keeps it. Each save method replaces
 * the cached field and writes JSON under a fixed key, so later reads come from memory. getInstance
 * lazily creates one shared instance without locking, and the public constructor allows extra
 * instances with their own caches over the same store.
 */
package com.baidu.mirrorid.manager;

import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.bean.Person;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalDataManager {
    private static LocalDataManager dataManager;
    private Person mPerson;
    private List<NavigationAddress> mCollectsAddress;
    /**
     * Typed as ArrayList because getSearchHistory and saveAllHistory cast the stored list to
     * ArrayList.
     */
    private ArrayList<NavigationAddress> mHistoryAddress;
    private String mAccessToken;
    private DeviceInfo mDeviceInfo;
    private List<DeviceInfo> mDevices;
    public LocalDataManager(){
        mPerson=null;
    }
    public static LocalDataManager getInstance(){
        if(dataManager==null)
            dataManager=new LocalDataManager();
        return dataManager;
    }
    /**
     * Clearing the list before dropping it also empties any reference a caller got from
     * getSearchHistory. Storing null makes the next getSearchHistory read storage again.
     */
    public void clearSearchHistory(){
        if(mHistoryAddress!=null) {
            mHistoryAddress.clear();
            mHistoryAddress = null;
        }
        SpUtils.getInstance("user").put("search_history",null);
    }

    /**
     * Loads the stored list first, so the new address is appended to the saved ones instead of
     * replacing them. A new list is used when loading yields null, and then the whole list is
     * written back.
     */
    public void collectAddress(NavigationAddress navigationAddress){
        getCollectsAddress();
        if(mCollectsAddress==null){
            mCollectsAddress=new ArrayList<>();
        }
        mCollectsAddress.add(navigationAddress);
        saveCollectsAddress(mCollectsAddress);
    }

    public String getAccessToken(){
        // If storage holds no token the field stays null, so storage is read again on each call
        // until a token is saved.
        if(mAccessToken==null){
            mAccessToken =SpUtils.getInstance("user").getString("accessToken");
        }
        return mAccessToken;
    }

    public List<DeviceInfo> getAllDevices(){
        if(mDevices==null){
            String string = SpUtils.getInstance("user").getString("allDevices");
            // Both a missing value and the literal text "null" leave mDevices null, so the method
            // returns null and rereads storage on the next call.
            if(string!=null&&!string.equals("null"))
                mDevices= JsonUtils.stringToList(string,DeviceInfo.class);
        }
        return mDevices;
    }

    public List<NavigationAddress> getCollectsAddress(){
        if(mCollectsAddress==null){
            String cache= SpUtils.getInstance("user").getString("address_list");
            // The JSON is parsed only while the cache is null; a save replaces the cache and makes
            // later calls skip storage.
            mCollectsAddress= JsonUtils.stringToList(cache,NavigationAddress.class);
        }
        return mCollectsAddress;
    }

    public DeviceInfo getCurrentDevice(){
        if(mDeviceInfo==null){
            String string = SpUtils.getInstance("user").getString("current");
            // If parsing yields null, the next call parses the stored JSON again.
            mDeviceInfo=JsonUtils.stringToObject(string,DeviceInfo.class);
        }
        return mDeviceInfo;
    }
    /**
     * Returns an empty string when no current device is stored.
     */
    public String getDeviceId(){
        DeviceInfo currentDevice = getCurrentDevice();
        if(currentDevice!=null){
            return currentDevice.getDeviceId();
        }else{
            return "";
        }
    }
    /**
     * Returns the cached list itself, so changes a caller makes show up in memory but are not
     * persisted until saveAllHistory runs.
     */
    public ArrayList<NavigationAddress> getSearchHistory(){
        if(mHistoryAddress!=null)
            return mHistoryAddress;
        String str= SpUtils.getInstance("user").getString("search_history");
        mHistoryAddress=(ArrayList<NavigationAddress>) JsonUtils.stringToList(str,NavigationAddress.class);
        return mHistoryAddress;
    }
    public  Person getUserInfo(){
        if(mPerson==null){
            String person= SpUtils.getInstance("user").getString("person");
            mPerson= JsonUtils.stringToObject(person,Person.class);
        }
        return mPerson;
    }
    /**
     * If nothing is cached, this loads through getUserInfo, which also fills mPerson; with no
     * stored person both checks fail and it returns "".
     */
    public String getUuid(){
        if(mPerson==null){
            Person userInfo = getUserInfo();
            if(userInfo!=null){
                return userInfo.getUuid();
            }
        }
        if(mPerson!=null){
            return mPerson.getUuid();
        }
        return "";
    }

    /**
     * Iterates the cached list directly, so the addresses must already be loaded, for example by
     * getCollectsAddress. Only the first address whose id equals the argument is removed, and the
     * list is written back even when none matched.
     */
    public void removeCollectAddress(String id){
        NavigationAddress rmNA=null;
        for (NavigationAddress navigationAddress : mCollectsAddress) {
            if(navigationAddress.getId().equals(id)){
                rmNA=navigationAddress;
                break;
            }
        }
        if(rmNA!=null)
            mCollectsAddress.remove(rmNA);
        saveCollectsAddress(mCollectsAddress);
    }

    /**
     * Keeps the caller's list as the cache, so the caller's later edits appear in memory but reach
     * storage only on the next save.
     */
    public void saveAllDevices(List<DeviceInfo> deviceInfos){
        mDevices=deviceInfos;
        String s = JsonUtils.objectToString(deviceInfos);
        SpUtils.getInstance("user").put("allDevices",s);
    }
    /**
     * The argument must be an ArrayList, because the cast here throws ClassCastException for any
     * other List type.
     */
    public void saveAllHistory(List<NavigationAddress> navigationAddresses){
        mHistoryAddress=(ArrayList<NavigationAddress>)navigationAddresses;
        String s= JsonUtils.objectToString(navigationAddresses);
        SpUtils.getInstance("user").put("search_history",s);
    }
    public void saveBaiDuUserToken(String accessToken){
        mAccessToken=accessToken;
        SpUtils.getInstance("user").put("accessToken",accessToken);
    }

    /**
     * Other code, including collectAddress and removeCollectAddress, persists the whole address
     * list through this method.
     */
    public void saveCollectsAddress(List<NavigationAddress> collects){
        mCollectsAddress=collects;
        String addresses= JsonUtils.objectToString(mCollectsAddress);
        SpUtils.getInstance("user").put("address_list",addresses);
    }
    public void saveCurrentDevice(DeviceInfo deviceInfo){
        mDeviceInfo=deviceInfo;
        String s = JsonUtils.objectToString(deviceInfo);
        SpUtils.getInstance("user").put("current",s);
    }
    /**
     * Unlike the other save methods, this one writes to storage before it updates the cache.
     */
    public void saveUserInfo(Person person){
        String s = JsonUtils.objectToString(person);
        SpUtils.getInstance("user").put("person",s);
        mPerson=person;
    }
}
