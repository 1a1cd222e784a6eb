/*
 * A topic label chip: a ConstraintLayout that inflates item_topic_tag into itself and keeps
 * references to its icon, text, delete icon and container. The view wraps its width and has a
 * fixed height of dp_30.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

public class TalkLabelView extends ConstraintLayout {
    public ImageView tagPic;
    public TextView labelText;
    public ImageView deleteIcon;
    public LinearLayout labelContainer;

    public TalkLabelView(Context context) {
        this(context, null);
    }

    public TalkLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalkLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets wrap-content width and the dp_30 dimension as height before any content exists.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dp_30)));
        // Inflating with this as the root attaches the layout's views as children. That attachment
        // is what lets the findViewById calls below find them, so they must come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.item_topic_tag, this);
        tagPic = (ImageView) findViewById(R.id.topic_tagpic);
        labelText = (TextView) findViewById(R.id.topic_tag);
        deleteIcon = (ImageView) findViewById(R.id.topic_del);
        labelContainer = (LinearLayout) findViewById(R.id.tag_layout);
    }

}
