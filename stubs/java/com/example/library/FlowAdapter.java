// Stand-in for AutoFlowLayout's adapter (com.example.library): makes the view of each item of a list.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter {
    private final List<?> data;

    public FlowAdapter(List<?> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View getView(int position);
}
