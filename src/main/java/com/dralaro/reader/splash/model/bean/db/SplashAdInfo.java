/*
 * Holds one splash advertisement record as a plain mutable bean. It carries a name and id, a
 * remote picture address and a local path, a jump address, start and end times, a stay time, a
 * warm-start display flag, a sort position, an invalid flag, and four spare int and four spare
 * String slots. Fields are public and also exposed through getter and setter pairs. Nothing in
 * this class validates a value or relates one field to another.
 */
package com.dralaro.reader.splash.model.bean.db;

public class SplashAdInfo {

    /**
     * Boxed so it can be null, which it is after the no-arg constructor until setId or direct
     * assignment gives it a value.
     */
    public Long    id;
    public String  splashAdName;     //开屏广告名
    public String  splashAdId;
    public String  picUrl;           //开屏图片url
    /**
     * Kept apart from picUrl, and nothing here keeps the two in step, so a record can hold a
     * remote address with a null local path.
     */
    public String  picLocalPath;
    public String  jumpUrl;          //跳转地址
    /**
     * Both times are raw longs with no unit or ordering check here; a record whose end is before
     * its start is stored exactly as given.
     */
    public long    endTimeTS;        //结束时间
    public long    startTimeTS;      //开始时间
    public int     stayTime;         //停留时间
    public boolean isSupportWarmDisplay; //是否支持热启动时展示
    /**
     * A stored number only; any ordering between records happens wherever it is read.
     */
    public int     sortIndex;
    /**
     * Defaults to false, so a record built with the no-arg constructor counts as valid until this
     * is set.
     */
    public boolean isInvalid;
    /**
     * Four generic int slots, and below four generic String slots, with no meaning given in this
     * class; ints default to 0 and Strings to null.
     */
    public int     int_extra_params1;
    public int     int_extra_params2;
    public int     int_extra_params3;
    public int     int_extra_params4;
    public String  str_extra_params1;
    public String  str_extra_params2;
    public String  str_extra_params3;
    public String  str_extra_params4;

    /**
     * Parameters follow field declaration order, so endTimeTS comes before startTimeTS; a caller
     * passing start then end, say 100 then 200, would store endTimeTS 100 and startTimeTS 200.
     */
    public SplashAdInfo(Long id, String splashAdName, String splashAdId, String picUrl, String picLocalPath, String jumpUrl, long endTimeTS, long startTimeTS,
                        int stayTime, boolean isSupportWarmDisplay, int sortIndex, boolean isInvalid, int int_extra_params1, int int_extra_params2, int int_extra_params3, int int_extra_params4,
                        String str_extra_params1, String str_extra_params2, String str_extra_params3, String str_extra_params4) {
        this.id = id;
        this.splashAdName = splashAdName;
        this.splashAdId = splashAdId;
        this.picUrl = picUrl;
        this.picLocalPath = picLocalPath;
        this.jumpUrl = jumpUrl;
        this.endTimeTS = endTimeTS;
        this.startTimeTS = startTimeTS;
        this.stayTime = stayTime;
        this.isSupportWarmDisplay = isSupportWarmDisplay;
        this.sortIndex = sortIndex;
        this.isInvalid = isInvalid;
        this.int_extra_params1 = int_extra_params1;
        this.int_extra_params2 = int_extra_params2;
        this.int_extra_params3 = int_extra_params3;
        this.int_extra_params4 = int_extra_params4;
        this.str_extra_params1 = str_extra_params1;
        this.str_extra_params2 = str_extra_params2;
        this.str_extra_params3 = str_extra_params3;
        this.str_extra_params4 = str_extra_params4;
    }

    /**
     * Leaves every field at its Java default: id and all Strings null, numbers 0 and flags false,
     * to be filled through setters or directly.
     */
    public SplashAdInfo() {
    }

    public long getEndTimeTS() {
        return this.endTimeTS;
    }

    public Long getId() {
        return this.id;
    }

    public int getInt_extra_params1() {
        return this.int_extra_params1;
    }

    public int getInt_extra_params2() {
        return this.int_extra_params2;
    }

    public int getInt_extra_params3() {
        return this.int_extra_params3;
    }

    public int getInt_extra_params4() {
        return this.int_extra_params4;
    }

    /**
     * Boolean getters keep the field name after get, giving getIsInvalid and
     * getIsSupportWarmDisplay rather than the usual isInvalid form.
     */
    public boolean getIsInvalid() {
        return this.isInvalid;
    }

    public boolean getIsSupportWarmDisplay() {
        return this.isSupportWarmDisplay;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getPicLocalPath() {
        return this.picLocalPath;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public String getSplashAdId() {
        return this.splashAdId;
    }

    public String getSplashAdName() {
        return this.splashAdName;
    }

    public long getStartTimeTS() {
        return this.startTimeTS;
    }

    public int getStayTime() {
        return this.stayTime;
    }

    public String getStr_extra_params1() {
        return this.str_extra_params1;
    }

    public String getStr_extra_params2() {
        return this.str_extra_params2;
    }

    public String getStr_extra_params3() {
        return this.str_extra_params3;
    }

    public String getStr_extra_params4() {
        return this.str_extra_params4;
    }

    /**
     * Setters assign without any check, so null is accepted for id and for every String field.
     */
    public void setEndTimeTS(long endTimeTS) {
        this.endTimeTS = endTimeTS;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInt_extra_params1(int int_extra_params1) {
        this.int_extra_params1 = int_extra_params1;
    }

    public void setInt_extra_params2(int int_extra_params2) {
        this.int_extra_params2 = int_extra_params2;
    }

    public void setInt_extra_params3(int int_extra_params3) {
        this.int_extra_params3 = int_extra_params3;
    }

    public void setInt_extra_params4(int int_extra_params4) {
        this.int_extra_params4 = int_extra_params4;
    }

    public void setIsInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setIsSupportWarmDisplay(boolean isSupportWarmDisplay) {
        this.isSupportWarmDisplay = isSupportWarmDisplay;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }

    public void setSplashAdName(String splashAdName) {
        this.splashAdName = splashAdName;
    }

    public void setStartTimeTS(long startTimeTS) {
        this.startTimeTS = startTimeTS;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public void setStr_extra_params1(String str_extra_params1) {
        this.str_extra_params1 = str_extra_params1;
    }

    public void setStr_extra_params2(String str_extra_params2) {
        this.str_extra_params2 = str_extra_params2;
    }

    public void setStr_extra_params3(String str_extra_params3) {
        this.str_extra_params3 = str_extra_params3;
    }

    public void setStr_extra_params4(String str_extra_params4) {
        this.str_extra_params4 = str_extra_params4;
    }
}
