/*
 * Holds one user's auto-buy setting for one book, together with the book's name and cover URL, as
 * a flat record with public fields and M-prefixed accessors. The on/off switch is stored as an int
 * in mExtInt1. isSwitchOn and setSwitch convert between that int and a boolean, while the raw
 * accessors and the full constructor pass it through unchanged.
 */
package com.dralaro.reader.fee.model.bean.db;

public class AutoBuyInfo {

    /**
     * Only the value 1 means on, so isSwitchOn reads 0, 2 or any other stored value as off.
     */
    public static final int  AUTO_BUY_SWITCH_ON = 1;

    /**
     * A boxed Long, so it stays null when built with the no-arg or five-argument constructor.
     */
    public Long   mId;
    public String mUserName;               // user name
    public int    mBookId;                 // book id
    public String mBookName;               // book name
    public String mBookCoverUrl;           // book cover url
    public int    mExtInt1;                // switch of auto buy. 1 on, 0 off
    /**
     * mExtInt2, mExtStr1 and mExtStr2 have no meaning in this class; they are only stored and
     * returned.
     */
    public int    mExtInt2;
    public String mExtStr1;
    public String mExtStr2;


    /**
     * Leaves mId null and the spare extension fields at their defaults, and turns the boolean
     * switch into its 1/0 form.
     */
    public AutoBuyInfo(String userName, int bookId, String bookName,
                       String bookCoverUrl, boolean autoBuySwitch) {
        mUserName = userName;
        mBookId = bookId;
        mBookName = bookName;
        mBookCoverUrl = bookCoverUrl;
        setSwitch(autoBuySwitch);
    }
    public boolean isSwitchOn() {
        return mExtInt1 == AUTO_BUY_SWITCH_ON;
    }
    public void setSwitch(boolean state) {
        // For example, setSwitch(true) stores 1 and setSwitch(false) stores 0.
        mExtInt1 = state ? AUTO_BUY_SWITCH_ON : 0;
    }
    public String getMBookCoverUrl() {
        return mBookCoverUrl;
    }

    public AutoBuyInfo() {}

    /**
     * Copies every column as given without checking extInt1, so a value other than 1 reads as off.
     */
    public AutoBuyInfo(Long id, String userName, int bookId, String bookName, String bookCoverUrl, int extInt1, int extInt2, String extStr1, String extStr2) {
        mId = id;
        mUserName = userName;
        mBookId = bookId;
        mBookName = bookName;
        mBookCoverUrl = bookCoverUrl;
        mExtInt1 = extInt1;
        mExtInt2 = extInt2;
        mExtStr1 = extStr1;
        mExtStr2 = extStr2;
    }

    public Long getMId() {
        return mId;
    }

    public void setMId(Long mId) {
        this.mId = mId;
    }

    public String getMUserName() {
        return mUserName;
    }

    public void setMUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public int getMBookId() {
        return mBookId;
    }

    public void setMBookId(int mBookId) {
        this.mBookId = mBookId;
    }

    public String getMBookName() {
        return mBookName;
    }

    public void setMBookName(String mBookName) {
        this.mBookName = mBookName;
    }

    public void setMBookCoverUrl(String mBookCoverUrl) {
        this.mBookCoverUrl = mBookCoverUrl;
    }

    public int getMExtInt1() {
        return mExtInt1;
    }

    /**
     * Writes the raw switch value and bypasses the 1/0 conversion done by setSwitch.
     */
    public void setMExtInt1(int mExtInt1) {
        this.mExtInt1 = mExtInt1;
    }

    public int getMExtInt2() {
        return mExtInt2;
    }

    public void setMExtInt2(int mExtInt2) {
        this.mExtInt2 = mExtInt2;
    }

    public String getMExtStr1() {
        return mExtStr1;
    }

    public void setMExtStr1(String mExtStr1) {
        this.mExtStr1 = mExtStr1;
    }

    public String getMExtStr2() {
        return mExtStr2;
    }

    public void setMExtStr2(String mExtStr2) {
        this.mExtStr2 = mExtStr2;
    }
}
