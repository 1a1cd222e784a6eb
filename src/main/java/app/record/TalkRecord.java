/*
 * One browsed post in the history list; displayContent is a CharSequence so it can carry styled
 * text, and each talkList pair holds an id and name.
 */
package app.record;

import android.util.Pair;

import java.util.List;

import app.list.ListItem;

/**
 * 浏览过的帖子：talkList 为它所属的话题（id, 名称）
 */
public class TalkRecord extends ListItem {
    public String resId;
    public String resChannel;
    public String resName;
    public String resContent;
    public CharSequence displayContent;
    public String resUserName;
    public String resUserNick;
    public String resUserPic;
    public List<Pair<String, String>> talkList;
}
