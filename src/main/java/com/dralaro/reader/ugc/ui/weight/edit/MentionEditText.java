/*
 * EditText used for the publisher's body text. Both constructors only pass through to EditText and
 * add no behaviour.
 */
package com.dralaro.reader.ugc.ui.weight.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 发布器的正文输入框。
 */
public class MentionEditText extends EditText {

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
