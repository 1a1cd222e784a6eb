/*
 * A plain record for one like stored in the local database: who liked (userName), what was liked
 * (likedId) and its kind (type), plus a creation time and two spare int and two spare string
 * slots. Callers build it through one of three constructors, then read or change it through the
 * public fields or the matching getters and setters.
 */
package com.dralaro.reader.ugc.model.bean.db;

/**
 * @Desc: 本地数据库存取点赞对象
 */
public class LikeInfo {
    /**
     * Boxed so it can stay null until a row id is known; the four-argument constructor leaves it
     * null.
     */
    public Long id;
    public String likedId;
    public int type;
    public String userName;
    public Long createTime;
    public int intExtra1;
    public int intExtra2;
    public String stringExtra1;
    public String stringExtra2;

    /**
     * Constructor for a new like: id stays null and the spare slots keep their defaults, 0 for the
     * ints and null for the strings; the primitive createTime is autoboxed into the Long field.
     */
    public LikeInfo(String userName, String likedId, int type, long createTime) {
        this.userName = userName;
        this.likedId = likedId;
        this.type = type;
        this.createTime = createTime;
    }

    /**
     * Sets every field, id included, so a stored row can be rebuilt in full.
     */
    public LikeInfo(Long id, String likedId, int type, String userName,
                    Long createTime, int intExtra1, int intExtra2, String stringExtra1,
                    String stringExtra2) {
        this.id = id;
        this.likedId = likedId;
        this.type = type;
        this.userName = userName;
        this.createTime = createTime;
        this.intExtra1 = intExtra1;
        this.intExtra2 = intExtra2;
        this.stringExtra1 = stringExtra1;
        this.stringExtra2 = stringExtra2;
    }

    /**
     * Leaves every field at its default: null for id, likedId, userName, createTime and both
     * strings, 0 for type and the int slots.
     */
    public LikeInfo() {
    }

    /**
     * Can return null when the no-argument constructor was used, so unboxing the result straight
     * into a long would throw a NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public int getIntExtra1() {
        return intExtra1;
    }

    public int getIntExtra2() {
        return intExtra2;
    }

    public String getLikedId() {
        return likedId;
    }

    public String getStringExtra1() {
        return stringExtra1;
    }

    public String getStringExtra2() {
        return stringExtra2;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntExtra1(int intExtra1) {
        this.intExtra1 = intExtra1;
    }

    public void setIntExtra2(int intExtra2) {
        this.intExtra2 = intExtra2;
    }

    public void setLikedId(String likedId) {
        this.likedId = likedId;
    }

    public void setStringExtra1(String stringExtra1) {
        this.stringExtra1 = stringExtra1;
    }

    public void setStringExtra2(String stringExtra2) {
        this.stringExtra2 = stringExtra2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
