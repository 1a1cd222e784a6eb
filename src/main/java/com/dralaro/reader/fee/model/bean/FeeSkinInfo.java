/*
 * Carries skin data for the order panel: three colour ints that travel through a Parcel, plus
 * drawables, a PAG animation and a bitmap that loadResources fills from files in a skin directory.
 * Only the colours are parceled, so after unparceling the resources are null, isApplySkin is back
 * to its default true, and loadResources must run again before they are used.
 */
package com.dralaro.reader.fee.model.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.dralaro.utils.FileUtil;
import com.dralaro.utils.ScreenUtil;

import skin.SkinResourceUtil;

import org.libpag.PAGFile;

import res.Dimens;

public class FeeSkinInfo implements Parcelable {
    /** 阅读面板背景色 */
    public int colorReadingBgFloatCard;
    /** 阅读面板浅色内容色 */
    public int colorReadingBgFloatContentCardLight;
    public int colorBranColorOtherOrangeD;

    /**
     * Transient and absent from writeToParcel; stays null until loadResources finds the matching
     * icon file while isApplySkin is true.
     */
    public transient Drawable drawableUnCheck;
    public transient Drawable drawableChecked;
    public transient PAGFile pagFileDecorate;
    public transient Bitmap bitmapDecorate;
    public transient boolean isApplySkin = true; // 是否应用换肤相关效果

    public FeeSkinInfo(boolean isApplySkin) {
        this.isApplySkin = isApplySkin;
    }

    /**
     * 资源加载
     *
     * @param skinId 皮肤id
     * @param isNight 是否是夜间模式
     */
    public void loadResources(int skinId, boolean isNight) {
        // The directory is joined to each file name with no separator added.
        String dirSkin = SkinResourceUtil.getSkinDir(skinId);

        String pathAd = dirSkin + (isNight ? "PagOrderDecorateNight" : "PagOrderDecorate");
        if (FileUtil.isExists(pathAd)) {
            pagFileDecorate = PAGFile.Load(pathAd);
        }
        // pag不存在就显示图片
        if (pagFileDecorate == null) {
            // Runs while pagFileDecorate is still null, which includes the case where the PAG file
            // exists but Load returned null; the bitmap is decoded at screen width.
            pathAd = dirSkin + (isNight ? "ImgOrderDecorateNight" : "ImgOrderDecorate");
            if (FileUtil.isExists(pathAd)) {
                bitmapDecorate = SkinResourceUtil.decodeBitmap(pathAd, ScreenUtil.getScreenWidth(), 0);
            }
        }

        // The check icons load only with skinning on; otherwise both drawables keep their earlier
        // values, null on a fresh object.
        if (isApplySkin) {
            String pathIconCheck = dirSkin + "IconCheck";
            if (FileUtil.isExists(pathIconCheck)) {
                drawableUnCheck = SkinResourceUtil.loadDrawable(pathIconCheck, Dimens.drawableSize);
            }

            String pathIconChecked = dirSkin + "IconChecked";
            if (FileUtil.isExists(pathIconChecked)) {
                drawableChecked = SkinResourceUtil.loadDrawable(pathIconChecked, Dimens.drawableSize);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.colorReadingBgFloatCard);
        dest.writeInt(this.colorReadingBgFloatContentCardLight);
        dest.writeInt(this.colorBranColorOtherOrangeD);
    }

    public FeeSkinInfo(Parcel in) {
        this.colorReadingBgFloatCard = in.readInt();
        this.colorReadingBgFloatContentCardLight = in.readInt();
        this.colorBranColorOtherOrangeD = in.readInt();
    }

    public static final Creator<FeeSkinInfo> CREATOR = new Creator<FeeSkinInfo>() {
        @Override
        public FeeSkinInfo createFromParcel(Parcel source) {
            return new FeeSkinInfo(source);
        }

        @Override
        public FeeSkinInfo[] newArray(int size) {
            return new FeeSkinInfo[size];
        }
    };
}
