package adapter;

import android.view.View;

import com.example.library.FlowAdapter;

import java.util.List;

/**
 * Tag flow adapter: createItemView makes the view of each tag.
 */
public abstract class TagFlowAdapter extends FlowAdapter {
    public TagFlowAdapter(List<?> data) {
        super(data);
    }

    public abstract View createItemView(int position);

    @Override
    public View getView(int position) {
        return createItemView(position);
    }
}
