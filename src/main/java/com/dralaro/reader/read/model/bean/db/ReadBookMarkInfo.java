/*
 * Bookmark record: the user it belongs to, book and chapter ids, chapter name, a read position
 * string, quoted text, a creation time, deleted and sync flags, and four spare extension slots.
 * The short constructor makes a new bookmark by filling the user from the current account and
 * marking it not deleted. The full constructor restores every field including the id, and the
 * no-arg one leaves all defaults. The fields are public, and the M-prefixed accessors read and
 * write those same fields, so either route sees one shared state.
 */
package com.dralaro.reader.read.model.bean.db;

import app.user.UserHelper;

/**
 * 阅读书签表
 */
public class ReadBookMarkInfo {

    /**
     * Boxed Long so it can be null: the short and no-arg constructors leave it null, and only the
     * full constructor or setMId gives it a value.
     */
    public Long    mId;            // ID
    public String  mUserName;      // 用户ID
    public int     mBookId;        // 书Id
    public String  mReadPosition;  // 阅读位置
    public int     mChapterId;     // 章节Id
    public String  mChapterName;   // 章节名
    public String  mQuotedContent; // 摘录内容
    /**
     * Stored exactly as passed; the class never reads a clock, so the caller decides the unit and
     * the value.
     */
    public long    mCreateTime;    // 创建时间
    public boolean mIsDeleted;     // 是否删除
    public boolean mIsSyncToServer;// 是否同步至服务器
    public int     mExtInt1;       // 扩展int1
    public int     mExtInt2;       // 扩展int2
    public String  mExtStr1;       // 扩展str1
    public String  mExtStr2;       // 扩展str2


    /**
     * Builds a new bookmark without taking a user argument: the account id is read from UserHelper
     * at construction time, so the object keeps whichever account was current then. mId stays
     * null, the extension ints stay 0 and the extension strings stay null.
     */
    public ReadBookMarkInfo(int bookId, String readPosition, int chapterId, String chapterName, String quotedContent, long createTime, boolean isSyncToServer) {
        mUserName = UserHelper.getAccountId();
        mBookId = bookId;
        mReadPosition = readPosition;
        mChapterId = chapterId;
        mChapterName = chapterName;
        mQuotedContent = quotedContent;
        mCreateTime = createTime;
        // A new bookmark always starts as not deleted whatever the caller passes; only
        // setMIsDeleted or the full constructor can set it to true.
        mIsDeleted = false;
        mIsSyncToServer = isSyncToServer;
    }


    /**
     * Each accessor reads or writes one field of the same name with no checks, so null or
     * out-of-range values pass straight through.
     */
    public int getMBookId() {
        return mBookId;
    }

    public int getMChapterId() {
        return mChapterId;
    }

    public String getMChapterName() {
        return mChapterName;
    }

    public long getMCreateTime() {
        return mCreateTime;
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

    public boolean getMIsDeleted() {
        return mIsDeleted;
    }

    public boolean getMIsSyncToServer() {
        return mIsSyncToServer;
    }

    public String getMQuotedContent() {
        return mQuotedContent;
    }

    public String getMReadPosition() {
        return mReadPosition;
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

    public void setMChapterName(String chapterName) {
        this.mChapterName = chapterName;
    }

    public void setMCreateTime(long createTime) {
        this.mCreateTime = createTime;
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

    public void setMIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public void setMIsSyncToServer(boolean syncToServer) {
        mIsSyncToServer = syncToServer;
    }

    public void setMQuotedContent(String quotedContent) {
        this.mQuotedContent = quotedContent;
    }

    public void setMReadPosition(String readPosition) {
        this.mReadPosition = readPosition;
    }

    public void setMUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * Copies every argument into its field one to one, with no defaults or checks. Unlike the
     * short constructor it does not consult UserHelper, so the stored user name is whatever the
     * caller passes, null included.
     */
    public ReadBookMarkInfo(Long id, String userName, int bookId, String readPosition, int chapterId, String chapterName, String quotedContent, long createTime, boolean isDeleted, boolean isSyncToServer, int extInt1, int extInt2, String extStr1, String extStr2) {
        this.mId = id;
        this.mUserName = userName;
        this.mBookId = bookId;
        this.mReadPosition = readPosition;
        this.mChapterId = chapterId;
        this.mChapterName = chapterName;
        this.mQuotedContent = quotedContent;
        this.mCreateTime = createTime;
        this.mIsDeleted = isDeleted;
        this.mIsSyncToServer = isSyncToServer;
        this.mExtInt1 = extInt1;
        this.mExtInt2 = extInt2;
        this.mExtStr1 = extStr1;
        this.mExtStr2 = extStr2;
    }

    /**
     * Leaves every field at the Java default: null references, 0 for numbers and false for both
     * flags.
     */
    public ReadBookMarkInfo(
    ) {

    }
}
