/*
 * Inflates the half-screen selection panel used to pick a book or a topic: a title, a close
 * button, and a search field with a clear button. Each text change toggles the clear button and is
 * forwarded to an optional watcher. That watcher is read at every change, so setTextWatcher may be
 * called after construction. When the editor is attached to a window it takes focus and opens the
 * soft keyboard, and setHintByBook switches the hint and title between book and topic wording.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import text.SimpleTextWatcher;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.KeyboardUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 发布选择的布局
 */
public class PublishSelectLayout extends FrameLayout {
    public LinearLayout searchLayout;
    public ImageView closeButton;
    public View searchView;
    public EditText searchEditor;
    public ImageView clearButton;
    public SimpleTextWatcher textWatcher;
    public TextView titleText;

    public PublishSelectLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_half_layout, this);
        searchLayout = findViewById(R.id.half_layout);
        titleText = findViewById(R.id.half_title);
        closeButton = findViewById(R.id.half_close);
        searchView = findViewById(R.id.half_search);
        searchEditor = findViewById(R.id.half_editor);
        clearButton = findViewById(R.id.editor_cancel);
        // The same close icon is tinted two ways: Text_80 for the close button and Text_16 for the
        // clear button.
        VectorDrawable closeDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_close, ResourceUtil.getColor(R.color.Text_80));
        closeButton.setImageDrawable(closeDrawable);

        VectorDrawable clearDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_close, ResourceUtil.getColor(R.color.Text_16));
        clearButton.setImageDrawable(clearDrawable);

        searchEditor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The clear button shows only while the field contains text.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // Only onTextChanged is relayed to the outside watcher; its other callbacks are
                // never called from here.
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }
        });

        clearButton.setOnClickListener(v -> {
            // Text made only of spaces stays in place, because its trimmed form is empty.
            if (!"".equals(searchEditor.getText().toString().trim())) {
                searchEditor.setText("");
            }
        });

        searchEditor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on every attach, so adding the panel again opens the keyboard again.
                searchEditor.requestFocus();
                KeyboardUtil.showSoftKeyboard(searchEditor, true);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    public void setTextWatcher(SimpleTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * 是否是需要选择书籍
     */
    public void setHintByBook(boolean isBook) {
        // true selects the book hint and title, and false selects the topic ones.
        searchEditor.setHint(isBook ? ResourceUtil.getString(R.string.publisher_select_book_tip) : ResourceUtil.getString(R.string.publisher_select_talk_tip));
        titleText.setText(isBook ? ResourceUtil.getString(R.string.publisher_book_add) : ResourceUtil.getString(R.string.publisher_topic_add));
    }
}
