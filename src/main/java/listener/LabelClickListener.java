package listener;

import android.view.View;

/**
 * Tap on a label of BKNLabelLayout: the label view and its index in the list given to setLabels.
 */
public interface LabelClickListener {
    void onLabelClick(View labelView, int position);
}
