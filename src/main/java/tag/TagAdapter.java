package tag;

import android.view.View;

import com.example.library.FlowAdapter;

import java.util.List;

/**
 * Tag flow adapter: createView makes the view of each tag.
 */
public abstract class TagAdapter extends FlowAdapter {
    public TagAdapter(List<?> data) {
        super(data);
    }

    public abstract View createView(int index);

    @Override
    public View getView(int position) {
        return createView(position);
    }
}
