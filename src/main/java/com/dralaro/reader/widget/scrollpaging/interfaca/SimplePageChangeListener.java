package com.dralaro.reader.widget.scrollpaging.interfaca;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener whose callbacks do nothing; subclasses override the ones they need.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
