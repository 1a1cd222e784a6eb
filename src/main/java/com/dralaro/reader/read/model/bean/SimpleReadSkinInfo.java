/*
 * Copies a reading style's colors into a small Parcelable so they can travel in a Bundle under the
 * key "simple_skin". createSkinInfo returns null unless the settings carry a style, and
 * addSkinInfo stores only a non-null result into a non-null Bundle. The two check-icon drawables
 * are not parceled; loadResources fills them from the skin directory for a given skin mode.
 * Fourteen ints go through the Parcel in one fixed order, both when writing and when reading.
 */
package com.dralaro.reader.read.model.bean;

import reader.overlay.ThemeSettings;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dralaro.utils.FileUtil;

import skin.SkinResourceUtil;

import reader.overlay.ReadSettings;

import app.chapter.ReadStyle;

import res.Dimens;

/**
 * 使用阅读皮肤简单信息实体
 */
public class SimpleReadSkinInfo implements Parcelable {

    // 不可解析
    public transient Drawable drawableUnCheck;
    /**
     * Like the field above, this is not written by writeToParcel. It stays null after unparceling
     * until loadResources finds the IconChecked file.
     */
    public transient Drawable drawableChecked;
    /**
     * Each color field is copied one-to-one from the ReadStyle field with the same name.
     */
    public int quotedStartColor;
    public int quotedEndColor;
    public int caoStartColor;
    public int caoEndColor;
    public int gengStartColor;
    public int gengEndColor;
    public int zanStartColor;
    public int zanEndColor;

    public int colorBgContentCardBk;
    public int colorReadingBgContentCard;

    public int colorReadingBgFloatCard;
    public int colorBranColorMainMain;
    public int colorBranColorMainD;
    public int colorReadingBgFloatContentCardLight;

    /**
     * Leaves every color at 0, and createSkinInfo fills them in afterwards.
     */
    public SimpleReadSkinInfo() {
    }

    public static void addSkinInfo(Bundle arg, ThemeSettings readSettings) {
        SimpleReadSkinInfo skin = createSkinInfo(readSettings);
        if (arg != null && skin != null) {
            // Whoever reads this back must use the same "simple_skin" key.
            arg.putParcelable("simple_skin", skin);
        }
    }

    public static SimpleReadSkinInfo createSkinInfo(ThemeSettings readSettings) {
        // Needs non-null settings, a non-null style and hasStyle() to be true. Otherwise this
        // returns null, and callers must allow for that.
        if (readSettings != null && readSettings.style != null && readSettings.hasStyle()) {
            ReadStyle style = readSettings.style;
            SimpleReadSkinInfo skin = new SimpleReadSkinInfo();
            skin.quotedStartColor = style.quotedStartColor;
            skin.quotedEndColor = style.quotedEndColor;
            skin.caoStartColor = style.caoStartColor;
            skin.caoEndColor = style.caoEndColor;
            skin.gengStartColor = style.gengStartColor;
            skin.gengEndColor = style.gengEndColor;
            skin.zanStartColor = style.zanStartColor;
            skin.zanEndColor = style.zanEndColor;
            skin.colorBgContentCardBk = style.colorBgContentCardBk;
            skin.colorReadingBgContentCard = style.colorReadingBgContentCard;
            skin.colorReadingBgFloatCard = style.colorReadingBgFloatCard;
            skin.colorBranColorMainMain = style.colorBranColorMainMain;
            skin.colorBranColorMainD = style.colorBranColorMainD;
            skin.colorReadingBgFloatContentCardLight = style.colorReadingBgFloatContentCardLight;
            return skin;
        }
        return null;
    }

    /**
     * The file names are appended straight onto the directory string with no separator added. A
     * file that is missing leaves its drawable as it was, which is null on a fresh or unparceled
     * instance. Both icons are loaded at the Dimens.padding size.
     */
    public void loadResources(int skinMode) {
        String skinDir = SkinResourceUtil.getSkinDir(skinMode);
        String checkFileName = skinDir + "IconCheck";
        if (FileUtil.isExists(checkFileName)) {
            drawableUnCheck = SkinResourceUtil.loadDrawable(checkFileName, Dimens.padding);
        }

        String checkedFileName = skinDir + "IconChecked";
        if (FileUtil.isExists(checkedFileName)) {
            drawableChecked = SkinResourceUtil.loadDrawable(checkedFileName, Dimens.padding);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, one int per
        // color, fourteen in all.
        dest.writeInt(this.quotedStartColor);
        dest.writeInt(this.quotedEndColor);
        dest.writeInt(this.caoStartColor);
        dest.writeInt(this.caoEndColor);
        dest.writeInt(this.gengStartColor);
        dest.writeInt(this.gengEndColor);
        dest.writeInt(this.zanStartColor);
        dest.writeInt(this.zanEndColor);
        dest.writeInt(this.colorBgContentCardBk);
        dest.writeInt(this.colorReadingBgContentCard);
        dest.writeInt(this.colorReadingBgFloatCard);
        dest.writeInt(this.colorBranColorMainMain);
        dest.writeInt(this.colorBranColorMainD);
        dest.writeInt(this.colorReadingBgFloatContentCardLight);
    }

    /**
     * Reads in writeToParcel order. A new color field must be added at the same position on both
     * sides.
     */
    public SimpleReadSkinInfo(Parcel in) {
        this.quotedStartColor = in.readInt();
        this.quotedEndColor = in.readInt();
        this.caoStartColor = in.readInt();
        this.caoEndColor = in.readInt();
        this.gengStartColor = in.readInt();
        this.gengEndColor = in.readInt();
        this.zanStartColor = in.readInt();
        this.zanEndColor = in.readInt();
        this.colorBgContentCardBk = in.readInt();
        this.colorReadingBgContentCard = in.readInt();
        this.colorReadingBgFloatCard = in.readInt();
        this.colorBranColorMainMain = in.readInt();
        this.colorBranColorMainD = in.readInt();
        this.colorReadingBgFloatContentCardLight = in.readInt();
    }

    public static final Creator<SimpleReadSkinInfo> CREATOR = new Creator<SimpleReadSkinInfo>() {
        @Override
        public SimpleReadSkinInfo createFromParcel(Parcel source) {
            return new SimpleReadSkinInfo(source);
        }

        @Override
        public SimpleReadSkinInfo[] newArray(int size) {
            return new SimpleReadSkinInfo[size];
        }
    };
}
