package app.widget;

import com.example.library.FlowAdapter;

import java.util.List;

/**
 * Tag flow adapter: getView makes the view of each tag.
 */
public abstract class TagAdapter extends FlowAdapter {
    public TagAdapter(List<?> data) {
        super(data);
    }
}
