// Stand-in for Flyco's tab select listener.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelected(int position);
    void onTabReselected(int position);
}
