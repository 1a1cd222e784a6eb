/*
 * Shows a wrapping list of tag chips inside an AutoFlowLayout taken from the view_tag_list layout.
 * Both setTags and setStringTags clear the flow layout and then install a TagFlowAdapter. That
 * adapter's createItemView builds one child per position: a BookCommentTag1View for TagItem data,
 * or a plain brand-coloured TextView for strings.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import adapter.TagFlowAdapter;

import bean.BookCommentBean;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;
import com.example.library.AutoFlowLayout;

import java.util.List;

/**
 * 书评标签列表
 */
public class BookCommentTagView extends LinearLayout {
    public AutoFlowLayout flowLayout;
    public Context context;
    
    public BookCommentTagView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    private void initView() {
        // Inflated with a null parent, so the root's XML layout_ attributes are not applied.
        // addView gives it LinearLayout default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tag_list, null);
        flowLayout = view.findViewById(R.id.flowLayout);
        addView(view);
    }
    
    public void setTags(List<BookCommentBean.TagItem> tags) {
        // Existing children are removed before the new adapter is set, so a repeated call starts
        // from an empty layout instead of adding to the old chips.
        flowLayout.removeAllViews();
        flowLayout.setAdapter(new TagFlowAdapter(tags) {
            @Override
            public View createItemView(int position) {
                BookCommentTag1View view = new BookCommentTag1View(context);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A bottom margin of dp_6 separates wrapped rows and a right margin of dp_8
                // separates chips. These params replace the wrap-only params that
                // BookCommentTag1View set on itself.
                layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_6);
                layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_8);
                view.setLayoutParams(layoutParams);
                // Reads from the captured tags list by position, so every position the adapter
                // asks for must be inside that list.
                view.bindData(tags.get(position));
                return view;
            }
        });
    }
    
    public void setStringTags(List<String> tags) {
        flowLayout.removeAllViews();
        flowLayout.setAdapter(new TagFlowAdapter(tags) {
            @Override
            public View createItemView(int position) {
                TextView view = new TextView(context);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // String tags get only a dp_14 right gap and no bottom margin, so wrapped rows sit
                // closer together than TagItem chips.
                layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_14);
                view.setLayoutParams(layoutParams);
                view.setText(tags.get(position));
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
                view.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
                return view;
            }
        });
    }
}
