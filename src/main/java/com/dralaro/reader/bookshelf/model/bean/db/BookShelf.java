/*
 * Holds one bookshelf entry as a plain data object with public fields, matching getters and
 * setters, a full constructor and an empty one. No method here checks or derives anything, so
 * callers can read or write a field directly or through its accessor with the same effect. Numeric
 * fields start at 0, isFinish starts false, and reference fields start null, except the five
 * string extras, which start as an empty string.
 */
package com.dralaro.reader.bookshelf.model.bean.db;

public class BookShelf {

    /**
     * Boxed Long, so unlike every other numeric field here it can be null, which it is after the
     * no-argument constructor until setId or the full constructor assigns it.
     */
    public Long id;
    public int bookId;
    public String name;
    public String coverUrl;
    public String coverPath;
    /**
     * Kept as an opaque String; nothing in this class parses or checks its format.
     */
    public String readPosition;
    // 总章节数
    public int totalChapterCount;
    /**
     * Set independently of totalChapterCount; nothing here keeps it at or below the total, so any
     * such rule must be enforced by callers.
     */
    public int currentChapterCount;

    /**
     * Read and written through getIsFinish and setIsFinish, so tools that map fields by accessor
     * name see the property as "isFinish".
     */
    public boolean isFinish;
    public long latestReadingTime;
    public int bookType;

    // 保存书籍排序属性
    public int sortType;

    /**
     * Five int slots with no meaning or behaviour attached in this class; each starts at 0 unless
     * set.
     */
    public int int_extra_params1;
    public int int_extra_params2;
    public int int_extra_params3;
    public int int_extra_params4;
    public int int_extra_params5;
    /**
     * The empty-string default applies only on the no-argument path, because the full constructor
     * assigns whatever it is given, including null.
     */
    public String string_extra_params1 = "";
    public String string_extra_params2 = "";
    public String string_extra_params3 = "";
    public String string_extra_params4 = "";
    public String string_extra_params5 = "";

    public int getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCurrentChapterCount() {
        return currentChapterCount;
    }

    public Long getId() {
        return id;
    }

    public int getInt_extra_params1() {
        return int_extra_params1;
    }

    public int getInt_extra_params2() {
        return int_extra_params2;
    }

    public int getInt_extra_params3() {
        return int_extra_params3;
    }

    public int getInt_extra_params4() {
        return int_extra_params4;
    }

    public int getInt_extra_params5() {
        return int_extra_params5;
    }

    /**
     * Returns the field unchanged; it is equivalent to reading isFinish directly.
     */
    public boolean getIsFinish() {
        return this.isFinish;
    }

    public long getLatestReadingTime() {
        return latestReadingTime;
    }

    public String getName() {
        return name;
    }

    public String getReadPosition() {
        return readPosition;
    }

    public int getSortType() {
        return sortType;
    }

    public String getString_extra_params1() {
        return string_extra_params1;
    }

    public String getString_extra_params2() {
        return string_extra_params2;
    }

    public String getString_extra_params3() {
        return string_extra_params3;
    }

    public String getString_extra_params4() {
        return string_extra_params4;
    }

    public String getString_extra_params5() {
        return string_extra_params5;
    }

    public int getTotalChapterCount() {
        return totalChapterCount;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCurrentChapterCount(int currentChapterCount) {
        this.currentChapterCount = currentChapterCount;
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

    public void setInt_extra_params5(int int_extra_params5) {
        this.int_extra_params5 = int_extra_params5;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void setLatestReadingTime(long latestReadingTime) {
        this.latestReadingTime = latestReadingTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadPosition(String readPosition) {
        this.readPosition = readPosition;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setString_extra_params1(String string_extra_params1) {
        this.string_extra_params1 = string_extra_params1;
    }

    public void setString_extra_params2(String string_extra_params2) {
        this.string_extra_params2 = string_extra_params2;
    }

    public void setString_extra_params3(String string_extra_params3) {
        this.string_extra_params3 = string_extra_params3;
    }

    public void setString_extra_params4(String string_extra_params4) {
        this.string_extra_params4 = string_extra_params4;
    }

    public void setString_extra_params5(String string_extra_params5) {
        this.string_extra_params5 = string_extra_params5;
    }

    public void setTotalChapterCount(int totalChapterCount) {
        this.totalChapterCount = totalChapterCount;
    }

    /**
     * Copies every argument into the field of the same name and does nothing else. Many
     * neighbouring parameters share a type, such as the run of ints from totalChapterCount to
     * int_extra_params5, so swapping two of them still compiles and silently stores values in the
     * wrong fields.
     */
    public BookShelf(Long id, int bookId, String name, String coverUrl, String coverPath, String readPosition, int totalChapterCount, int currentChapterCount, boolean isFinish, long latestReadingTime, int bookType, int sortType, int int_extra_params1, int int_extra_params2, int int_extra_params3, int int_extra_params4, int int_extra_params5, String string_extra_params1, String string_extra_params2, String string_extra_params3, String string_extra_params4, String string_extra_params5) {
        this.id = id;
        this.bookId = bookId;
        this.name = name;
        this.coverUrl = coverUrl;
        this.coverPath = coverPath;
        this.readPosition = readPosition;
        this.totalChapterCount = totalChapterCount;
        this.currentChapterCount = currentChapterCount;
        this.isFinish = isFinish;
        this.latestReadingTime = latestReadingTime;
        this.bookType = bookType;
        this.sortType = sortType;
        this.int_extra_params1 = int_extra_params1;
        this.int_extra_params2 = int_extra_params2;
        this.int_extra_params3 = int_extra_params3;
        this.int_extra_params4 = int_extra_params4;
        this.int_extra_params5 = int_extra_params5;
        this.string_extra_params1 = string_extra_params1;
        this.string_extra_params2 = string_extra_params2;
        this.string_extra_params3 = string_extra_params3;
        this.string_extra_params4 = string_extra_params4;
        this.string_extra_params5 = string_extra_params5;
    }

    /**
     * Leaves id, name, coverUrl, coverPath and readPosition null, every number 0 and isFinish
     * false; the string extras still get their empty-string initialisers.
     */
    public BookShelf() {
    }
}
