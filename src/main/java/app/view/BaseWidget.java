package app.view;

import android.content.Context;

import app.widget.WidgetView;

public class BaseWidget extends WidgetView {

    /**
     * Constructor for BaseWidget.
     * @param context The context
     */
    public BaseWidget(Context context) {
        super(context);
        this.mode = 0;
    }
}
