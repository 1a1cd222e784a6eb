/*
 * Inflates a layout holding an EditText into this RelativeLayout and exposes text, length, hint,
 * length limit and input type through thin wrappers over that field.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dralaro.reader.R;

public class NumberEditText extends RelativeLayout {

    public EditText editText;

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_number_edittext, this);
        // Every other method dereferences editText, so the layout must contain et_number.
        editText = findViewById(R.id.et_number);
    }

    public EditText getEditText() {
        return editText;
    }

    public int getTextLength() {
        return editText.getText().toString().length();
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * hintString is a string resource id, and the new length filter replaces any filters already
     * set.
     */
    public void setHintAndMaxLength(int hintString, int maxLength) {
        editText.setHint(hintString);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setNumberInputType() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setPasswordInputType() {
        // The password variation takes effect only when combined with the text class.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }
}
