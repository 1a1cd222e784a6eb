/*
 * Plain mutable record of one search entry: a nullable id, an int time, the name, and five spare
 * int and five spare String slots. It has no logic. The all-args constructor and the getter/setter
 * pairs read and write the public fields directly, so callers may use either field access or
 * accessors interchangeably. Nothing validates or converts values, so the record holds exactly
 * what it is given.
 */
package com.dralaro.reader.world.database;

public class SearchRecord {

    /**
     * Boxed Long so it can be null, as it is after the no-arg constructor until setId or the
     * all-args constructor supplies a value.
     */
    public Long id;
    /**
     * Stored as a 32-bit int; no unit or conversion is applied in this class.
     */
    public int time;
    public String name;
    /**
     * Spare int slots default to 0; nothing here gives them a meaning.
     */
    public int int_extra_params1;
    public int int_extra_params2;
    public int int_extra_params3;
    public int int_extra_params4;
    public int int_extra_params5;
    /**
     * With the no-arg constructor the spare string slots start as empty strings, so reading them
     * right after construction never yields null. The all-args constructor and the setters can
     * still store null.
     */
    public String string_extra_params1 = "";
    public String string_extra_params2 = "";
    public String string_extra_params3 = "";
    public String string_extra_params4 = "";
    public String string_extra_params5 = "";

    public SearchRecord() {
    }

    /**
     * Assigns every field straight from its argument, including null strings, which then replace
     * the empty-string defaults.
     */
    public SearchRecord(Long id, int time, String name, int int_extra_params1, int int_extra_params2, int int_extra_params3, int int_extra_params4, int int_extra_params5, String string_extra_params1, String string_extra_params2, String string_extra_params3, String string_extra_params4, String string_extra_params5) {
        this.id = id;
        this.time = time;
        this.name = name;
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
     * Accessors below do no checks or copying; each getter returns its field and each setter
     * overwrites it.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInt_extra_params1() {
        return this.int_extra_params1;
    }

    public void setInt_extra_params1(int int_extra_params1) {
        this.int_extra_params1 = int_extra_params1;
    }

    public int getInt_extra_params2() {
        return this.int_extra_params2;
    }

    public void setInt_extra_params2(int int_extra_params2) {
        this.int_extra_params2 = int_extra_params2;
    }

    public int getInt_extra_params3() {
        return this.int_extra_params3;
    }

    public void setInt_extra_params3(int int_extra_params3) {
        this.int_extra_params3 = int_extra_params3;
    }

    public int getInt_extra_params4() {
        return this.int_extra_params4;
    }

    public void setInt_extra_params4(int int_extra_params4) {
        this.int_extra_params4 = int_extra_params4;
    }

    public int getInt_extra_params5() {
        return this.int_extra_params5;
    }

    public void setInt_extra_params5(int int_extra_params5) {
        this.int_extra_params5 = int_extra_params5;
    }

    public String getString_extra_params1() {
        return this.string_extra_params1;
    }

    public void setString_extra_params1(String string_extra_params1) {
        this.string_extra_params1 = string_extra_params1;
    }

    public String getString_extra_params2() {
        return this.string_extra_params2;
    }

    public void setString_extra_params2(String string_extra_params2) {
        this.string_extra_params2 = string_extra_params2;
    }

    public String getString_extra_params3() {
        return this.string_extra_params3;
    }

    public void setString_extra_params3(String string_extra_params3) {
        this.string_extra_params3 = string_extra_params3;
    }

    public String getString_extra_params4() {
        return this.string_extra_params4;
    }

    public void setString_extra_params4(String string_extra_params4) {
        this.string_extra_params4 = string_extra_params4;
    }

    public String getString_extra_params5() {
        return this.string_extra_params5;
    }

    public void setString_extra_params5(String string_extra_params5) {
        this.string_extra_params5 = string_extra_params5;
    }

}
