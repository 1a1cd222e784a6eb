/*
 * Wraps an inflated two-tab header layout in a FrameLayout, keeping a label and an indicator view
 * for each tab plus a grey background container. selectTab switches which tab looks selected,
 * setTabText sets a label by index, and bindData hands the grey container and a CreationData to
 * CreationBinder to fill. Both constructors run the same inflation.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.CreationData;

import com.dralaro.reader.R;

import viewhelper.CreationBinder;

public class CreationItemView extends FrameLayout {
    public Context context;
    public TextView tvFirst;
    public TextView tvSecond;
    public View viewFirst;
    public View viewSecond;
    public LinearLayout llGrayBac;

    public CreationItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CreationItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the layout root's layout_ attributes are not applied;
        // the view is then added with the FrameLayout defaults.
        View view = inflater.inflate(R.layout.view_creation_item, null);
        tvFirst = (TextView) view.findViewById(R.id.tv_0);
        viewFirst = view.findViewById(R.id.view_0);
        tvSecond = (TextView) view.findViewById(R.id.tv_1);
        viewSecond = view.findViewById(R.id.view_1);
        llGrayBac = (LinearLayout) view.findViewById(R.id.ll_gray_bac);
        addView(view);
    }

    /**
     * true selects the first tab and false the second. The indicator's visibility serves as the
     * current-state flag, so selecting the tab that is already shown returns early without
     * restyling.
     */
    public void selectTab(boolean pos) {
        if(pos){
            if(viewFirst.getVisibility() == VISIBLE) {
                return;
            }
            tvFirst.setTextAppearance(context, R.style.tab_select);
            tvSecond.setTextAppearance(context, R.style.tab_unselect);
            viewFirst.setVisibility(VISIBLE);
            viewSecond.setVisibility(GONE);
        }else{
            if(viewSecond.getVisibility() == VISIBLE) {
                return;
            }
            tvSecond.setTextAppearance(context, R.style.tab_select);
            tvFirst.setTextAppearance(context, R.style.tab_unselect);
            viewFirst.setVisibility(GONE);
            viewSecond.setVisibility(VISIBLE);
        }

    }

    public void bindData(CreationData creationData) {
        CreationBinder.bind(creationData, llGrayBac);
    }

    /**
     * 0 sets the first label; any other value, including a negative one, sets the second.
     */
    public void setTabText(int pos, String str){
        if(pos==0){
            tvFirst.setText(str);
        }else{
            tvSecond.setText(str);
        }
    }
}
