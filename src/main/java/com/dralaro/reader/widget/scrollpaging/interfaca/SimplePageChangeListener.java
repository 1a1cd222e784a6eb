package com.dralaro.reader.widget.scrollpaging.interfaca;

import androidx.viewpager.widget.ViewPager;

/**
 * 只需覆写关心的回调的翻页监听
 */
public class SimplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
