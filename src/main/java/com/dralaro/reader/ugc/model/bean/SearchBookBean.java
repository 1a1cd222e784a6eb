/*
 * A book search result that formats as text: it shows the name in 《》 brackets in the main brand
 * colour, and SearchBookFormatData carries its formatting data.
 */
package com.dralaro.reader.ugc.model.bean;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;

import format.Formattable;
import text.TextFormatter;

import java.io.Serializable;

import formatdata.SearchBookFormatData;

public class SearchBookBean extends ListItem implements Serializable, Formattable {
    public String name;
    public String cover;
    public String author;
    public int bookId;
    public String key;// 搜索关键字

    @Override
    public TextFormatter.FormatData formatData() {
        return new SearchBookFormatData(this);
    }

    @Override
    public CharSequence charSequence() {
        // A null name renders as 《null》 through string concatenation.
        return "《" + name + "》";
    }

    @Override
    public int color() {
        return ResourceUtil.getColor(R.color.BranColor_Main_Main);
    }
}
