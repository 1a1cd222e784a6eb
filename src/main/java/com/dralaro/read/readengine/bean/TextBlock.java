/*
 * Holds a text run with a type and a bounding box whose horizontal extent can be laid out again
 * with optional leading and trailing extra width, and which can be passed through a Parcel.
 */
package com.dralaro.read.readengine.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class TextBlock implements Parcelable {
    public static final Creator<TextBlock> CREATOR = new Creator<TextBlock>() {
        @Override
        public TextBlock createFromParcel(Parcel source) {
            return new TextBlock(source);
        }

        @Override
        public TextBlock[] newArray(int size) {
            return new TextBlock[size];
        }
    };

    public String text;
    public int type; // 文本类型
    public boolean spaced;
    public float extraWidth;
    /**
     * Together with extraWidth, this is the padding currently included in bounds; both start at 0,
     * so the initial width holds only the text.
     */
    private float endWidth;
    public RectF bounds;

    public TextBlock(String text, boolean spaced, int type, float left, float top, float right, float bottom) {
        this.text = text;
        this.spaced = spaced;
        this.type = type;
        this.bounds = new RectF(left, top, right, bottom);
    }

    /**
     * Strips the previous padding, then adds new padding only if spaced. For example, width 50
     * with extras 4 and 2 leaves 44; layout(100, 3, 5) on a spaced block gives left 100, right
     * 152, and extras 3 and 5.
     */
    public void layout(float startX, float extraX, float nextX) {
        float off = 0f, endOff = 0f;
        if (spaced) {
            off = extraX;
            endOff = nextX;
        }
        float w = bounds.width() - extraWidth - endWidth;
        bounds.left = startX;
        bounds.right = startX + off + w + endOff;
        extraWidth = off;
        endWidth = endOff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(type);
        dest.writeByte((byte) (spaced ? 1 : 0));
        dest.writeFloat(extraWidth);
        dest.writeFloat(endWidth);
        dest.writeParcelable(bounds, flags);
    }

    public TextBlock(Parcel source) {
        text = source.readString();
        type = source.readInt();
        spaced = source.readByte() != 0;
        extraWidth = source.readFloat();
        endWidth = source.readFloat();
        bounds = source.readParcelable(RectF.class.getClassLoader());
    }

    /**
     * This is where the text itself starts, past the leading padding.
     */
    public float getContentLeft() {
        return bounds.left + extraWidth;
    }
}
