/*
 * Shows one tag per adapter item, wrapping each adapter view in a TagView whose click reports the
 * item's position. setAdapter links the adapter back to this layout so that its notifyDataChanged
 * rebuilds every tag. Before that link, notifyDataChanged does nothing.
 */
package com.dralaro.reader.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flow of tags built by a TagAdapter; each tag sits in a TagView and reports taps with its
 * position. The adapter rebuilds the tags when its data changes.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public abstract static class TagAdapter {
        public TagFlowLayout layout;

        public abstract int getCount();

        public abstract Object getItem(int position);

        public abstract View getView(FlowLayout parent, int position);

        public void notifyDataChanged() {
            if (layout != null) {
                layout.rebuild();
            }
        }
    }

    public TagAdapter adapter;
    public OnTagClickListener tagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * Needs an adapter set first. It drops all tags and makes them again, so views from the
     * adapter's getView are never reused.
     */
    public void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TagView tagView = new TagView(getContext());
            View content = adapter.getView(this, i);
            tagView.addView(content);
            // The listener is read at click time, so it can be set after the tags are built. The
            // view passed on is the TagView, not the adapter's view.
            tagView.setOnClickListener(v -> {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }
}
