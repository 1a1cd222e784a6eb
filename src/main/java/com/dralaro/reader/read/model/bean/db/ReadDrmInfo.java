/*
 * Record of a key string for one chapter of one book under one user name, with a nullable id and
 * four spare extension slots. It has three constructors: one for user, book, chapter and key; one
 * that sets every field; and a no-arg one. The public fields and the M-prefixed accessors share
 * the same state.
 */
package com.dralaro.reader.read.model.bean.db;

/**
 * 阅读章节DRM key
 */
public class ReadDrmInfo {

    public Long   mId;          // ID
    public String mUserName;    // 用户ID
    public int    mBookId;      // 书Id
    public int    mChapterId;   // 章节Id
    /**
     * Kept as an opaque string; the class neither checks nor transforms it.
     */
    public String mData;        // 加密Key
    public int    mExtInt1;     // 扩展int1
    public int    mExtInt2;     // 扩展int2
    public String mExtStr1;     // 扩展str1
    public String mExtStr2;     // 扩展str2

    /**
     * Unlike ReadBookMarkInfo, the user name comes in as an argument rather than from the current
     * account. mId stays null and the extension slots keep their defaults of 0 and null.
     */
    public ReadDrmInfo(String userName, int bookId, int chapterId, String data) {
        mUserName = userName;
        mBookId = bookId;
        mChapterId = chapterId;
        mData = data;
    }


    public int getMBookId() {
        return mBookId;
    }

    public int getMChapterId() {
        return mChapterId;
    }

    public String getMData() {
        return mData;
    }

    public int getMExtInt1() {
        return mExtInt1;
    }

    public int getMExtInt2() {
        return mExtInt2;
    }

    public String getMExtStr1() {
        return mExtStr1;
    }

    public String getMExtStr2() {
        return mExtStr2;
    }

    public Long getMId() {
        return mId;
    }

    public String getMUserName() {
        return mUserName;
    }

    public void setMBookId(int bookId) {
        this.mBookId = bookId;
    }

    public void setMChapterId(int chapterId) {
        this.mChapterId = chapterId;
    }

    public void setMData(String data) {
        this.mData = data;
    }

    public void setMExtInt1(int extInt1) {
        this.mExtInt1 = extInt1;
    }

    public void setMExtInt2(int extInt2) {
        this.mExtInt2 = extInt2;
    }

    public void setMExtStr1(String extStr1) {
        this.mExtStr1 = extStr1;
    }

    public void setMExtStr2(String extStr2) {
        this.mExtStr2 = extStr2;
    }

    public void setMId(Long id) {
        this.mId = id;
    }

    public void setMUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * Sets every field, id included, straight from the arguments with no validation.
     */
    public ReadDrmInfo(Long id, String userName, int bookId, int chapterId, String data, int extInt1, int extInt2, String extStr1, String extStr2) {
        this.mId = id;
        this.mUserName = userName;
        this.mBookId = bookId;
        this.mChapterId = chapterId;
        this.mData = data;
        this.mExtInt1 = extInt1;
        this.mExtInt2 = extInt2;
        this.mExtStr1 = extStr1;
        this.mExtStr2 = extStr2;
    }

    /**
     * No-arg constructor: all fields keep their Java defaults, with mId and mData null.
     */
    public ReadDrmInfo(
    ) {

    }
}
