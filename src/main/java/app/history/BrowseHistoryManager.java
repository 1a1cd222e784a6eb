/*
 * Keeps a per-type browsing history in a greenDAO table. The record methods look up an existing
 * row by type and id or build a new one. saveHistory then stamps the current time, writes the row
 * through insert, and trims that type to MAX_HISTORY_COUNT rows when a new row was added. The read
 * methods query one type newest first and turn the rows into HistoryResource, TalkRecord or
 * NoteRecord objects, returning null instead of an empty list. The stored types used here are 1
 * for notes, 3 for talks, and 2 and 4 for the two kinds of resource.
 */
package app.history;

import android.text.TextUtils;
import android.util.Pair;

import db.NotificationManager;

import com.dralaro.reader.database.greendao.BrowseHistoryInfoDao;
import com.dralaro.reader.user.model.bean.db.BrowseHistoryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.drawable.AmountParser;
import app.record.HistoryResource;
import app.record.NoteRecord;
import app.record.TalkRecord;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseHistoryManager {

    /**
     * Upper bound per stored type; saveHistory trims only after an insert, so updating an existing
     * row does not shrink the table.
     */
    public static final int MAX_HISTORY_COUNT = 20;

    public static void recordResource(int bid, String bookName, String cover, int resType) {
        // Maps the caller's type to the stored one. A caller type of 2 is stored as 4, and every
        // other value, such as 0 or 1, is stored as 2.
        if (resType == 2) {
            resType = 4;
        } else {
            resType = 2;
        }

        // Reusing the existing row keeps its id, so saveHistory updates it in place instead of
        // adding a duplicate, with its name and cover refreshed from the arguments.
        BrowseHistoryInfo browseHistoryInfo = findHistory(resType, String.valueOf(bid));
        if (browseHistoryInfo == null) {
            browseHistoryInfo = new BrowseHistoryInfo();
        }
        browseHistoryInfo.resType = resType;
        browseHistoryInfo.resId = String.valueOf(bid);
        browseHistoryInfo.resName = bookName;
        browseHistoryInfo.resPicUrl = cover;
        saveHistory(browseHistoryInfo);
    }

    public static void saveHistory(BrowseHistoryInfo info) {
        if (info == null) {
            return;
        }

        // Set on every save, so re-recording an item moves it to the front of the newest-first
        // queries.
        info.browseTime = System.currentTimeMillis();
        // Captured before insert runs, since insert takes its insert path exactly when id is null,
        // and only that path should trigger trimming.
        boolean isInsert = info.id == null;
        insert(info);
        if (isInsert) {
            trimHistory(info.resType);
        }
    }

    /**
     * Only a new talk row gets its fields and references filled in. For an existing row the
     * arguments are not applied, and saveHistory just refreshes its browse time.
     */
    public static void recordTalk(String resId, String resChannel, String resName, String resContent, String resUserName, String resUserNick, String resUserPic, Pair<String, String>... refs) {
        BrowseHistoryInfo browseHistoryInfo = findHistory(3, resId);
        if (browseHistoryInfo == null) {
            browseHistoryInfo = new BrowseHistoryInfo();
            browseHistoryInfo.resType = 3;
            browseHistoryInfo.resId = resId;
            browseHistoryInfo.resName = resName;
            browseHistoryInfo.resChannel = resChannel;
            browseHistoryInfo.resContent = resContent;
            browseHistoryInfo.resUserName = resUserName;
            browseHistoryInfo.resUserNick = resUserNick;
            browseHistoryInfo.resUserPic = resUserPic;

            // refs is the varargs array, so a call with no pairs stores []. Each pair becomes an
            // object with id and name, the shape getTalkHistory reads back.
            if (refs != null) {
                JSONArray jsonArray = new JSONArray();
                try {
                    for (Pair<String, String> ref : refs) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", ref.first);
                        jsonObject.put("name", ref.second);
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    // ignore
                }
                // If a put throws, the pairs added before the failure are still stored.
                browseHistoryInfo.resTalkJson = jsonArray.toString();
            }
        }
        saveHistory(browseHistoryInfo);
    }

    public static void recordNote(String resId, String noteName, String noteContent) {
        BrowseHistoryInfo browseHistoryInfo = findHistory(1, resId);
        if (browseHistoryInfo == null) {
            browseHistoryInfo = new BrowseHistoryInfo();
            browseHistoryInfo.resType = 1;
            browseHistoryInfo.resId = resId;
            browseHistoryInfo.resName = noteName;
            browseHistoryInfo.resContent = noteContent;
        }
        saveHistory(browseHistoryInfo);
    }

    /**
     * Rows of the type are listed oldest first and the surplus is deleted from the front; for
     * example, 23 rows against a limit of 20 delete the 3 oldest.
     */
    public static void trimHistory(int resType) {
        BrowseHistoryInfoDao browseHistoryInfoDao = NotificationManager.getDaoSession().getBrowseHistoryInfoDao();
        List<BrowseHistoryInfo> browseHistoryInfos = browseHistoryInfoDao.queryBuilder()
                .where(BrowseHistoryInfoDao.Properties.ResType.eq(resType))
                .orderAsc(BrowseHistoryInfoDao.Properties.BrowseTime)
                .list();
        if (browseHistoryInfos != null && browseHistoryInfos.size() > MAX_HISTORY_COUNT) {
            int size = browseHistoryInfos.size() - MAX_HISTORY_COUNT;
            for (int i = 0; i < size; i++) {
                delete(browseHistoryInfos.get(i));
            }
        }
    }

    public static List<HistoryResource> getRecentResources() {
        // Merges both resource types. Stored type 2 becomes output type 1 and stored type 4
        // becomes output type 2, so a resource recorded with type 1 comes back as 1 and one
        // recorded with 2 comes back as 2.
        List<BrowseHistoryInfo> bookHistory = queryByType(2);
        List<BrowseHistoryInfo> listHistory = queryByType(4);
        if (bookHistory == null && listHistory == null) {
            return null;
        }

        List<HistoryResource> bookInfoList = new ArrayList<>();

        if (bookHistory != null && bookHistory.size() > 0) {
            for (BrowseHistoryInfo historyInfo : bookHistory) {
                // resId was stored as the string form of an int, so it is parsed back here.
                bookInfoList.add(new HistoryResource(AmountParser.parseInt(historyInfo.resId), historyInfo.resName, historyInfo.resPicUrl, 1, historyInfo.getBrowseTime()));
            }
        }
        if (listHistory != null && listHistory.size() > 0) {
            for (BrowseHistoryInfo historyInfo : listHistory) {
                // Unnamed rows of stored type 4 are skipped, while stored type 2 rows are kept
                // even without a name.
                if (TextUtils.isEmpty(historyInfo.resName)) {
                    continue;
                }
                bookInfoList.add(new HistoryResource(AmountParser.parseInt(historyInfo.resId), historyInfo.resName, historyInfo.resPicUrl, 2, historyInfo.getBrowseTime()));
            }
        }

        // Each query is newest first, but the merged list needs a new sort; comparing o2 against
        // o1 orders it by descending browseTime.
        Collections.sort(bookInfoList, new Comparator<HistoryResource>() {
            @Override
            public int compare(HistoryResource o1, HistoryResource o2) {
                return Long.compare(o2.browseTime, o1.browseTime);
            }
        });

        return bookInfoList.size() == 0 ? null : bookInfoList;
    }

    public static List<TalkRecord> getTalkHistory() {
        List<BrowseHistoryInfo> browseHistoryInfos = queryByType(3);
        if (browseHistoryInfos != null && browseHistoryInfos.size() > 0) {
            List<TalkRecord> talkRecords = new ArrayList<>();
            for (BrowseHistoryInfo historyInfo : browseHistoryInfos) {
                TalkRecord talkRecord = new TalkRecord();
                talkRecord.resId = historyInfo.resId;
                talkRecord.resChannel = historyInfo.resChannel;
                talkRecord.resName = historyInfo.resName;
                talkRecord.resContent = historyInfo.resContent;
                talkRecord.resUserName = historyInfo.resUserName;
                talkRecord.resUserNick = historyInfo.resUserNick;
                talkRecord.resUserPic = historyInfo.resUserPic;
                // Decodes the references written by recordTalk. If parsing throws, talkList is not
                // assigned, but the record is still added.
                if (!TextUtils.isEmpty(historyInfo.resTalkJson)) {
                    try {
                        List<Pair<String, String>> refs = new ArrayList<>();
                        JSONArray json = new JSONArray(historyInfo.resTalkJson);
                        int len = json.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = json.optJSONObject(i);
                            refs.add(Pair.create(jsonObject.optString("id"), jsonObject.optString("name")));
                        }
                        talkRecord.talkList = refs;
                    } catch (Exception e) {
                        // ignore
                    }
                }
                talkRecords.add(talkRecord);
            }
            return talkRecords;
        }
        return null;
    }

    public static List<NoteRecord> getNoteHistory() {
        List<BrowseHistoryInfo> browseHistoryInfos = queryByType(1);
        if (browseHistoryInfos != null && browseHistoryInfos.size() > 0) {
            List<NoteRecord> noteRecords = new ArrayList<>();
            for (BrowseHistoryInfo historyInfo : browseHistoryInfos) {
                noteRecords.add(new NoteRecord(historyInfo.resId, historyInfo.resName, historyInfo.resContent));
            }
            return noteRecords;
        }
        return null;
    }

    /**
     * Chooses by id. A null id means a new row, and the DAO insert returns its row id; otherwise
     * the row is updated and the existing id is returned, or -1 when the update fails.
     */
    public static long insert(BrowseHistoryInfo info) {
        if (info == null) {
            return -1;
        }
        if (info.id == null) {
            return NotificationManager.getDaoSession().getBrowseHistoryInfoDao().insert(info);
        } else {
            return update(info) > 0 ? info.id : -1;
        }
    }

    /**
     * Returns 1 or 0 as a success flag rather than a row count, and swallows any DAO exception.
     */
    public static long update(BrowseHistoryInfo info) {
        if (info == null) {
            return 0;
        }
        try {
            NotificationManager.getDaoSession().getBrowseHistoryInfoDao().update(info);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same 1 or 0 convention as update. trimHistory ignores the result, so a failed delete leaves
     * the surplus row until a later trim.
     */
    public static long delete(BrowseHistoryInfo info) {
        try {
            NotificationManager.getDaoSession().getBrowseHistoryInfoDao().delete(info);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * When several rows match type and id, the first in query order is used.
     */
    public static BrowseHistoryInfo findHistory(int resType, String resId) {
        List<BrowseHistoryInfo> browseHistoryInfo = NotificationManager.getDaoSession().getBrowseHistoryInfoDao()
                .queryBuilder()
                .where(BrowseHistoryInfoDao.Properties.ResType.eq(resType), BrowseHistoryInfoDao.Properties.ResId.eq(resId))
                .list();
        if (browseHistoryInfo != null && browseHistoryInfo.size() > 0) {
            return browseHistoryInfo.get(0);
        }
        return null;
    }

    public static List<BrowseHistoryInfo> queryByType(int type) {
        return NotificationManager.getDaoSession().getBrowseHistoryInfoDao()
                .queryBuilder()
                .where(BrowseHistoryInfoDao.Properties.ResType.eq(type))
                .orderDesc(BrowseHistoryInfoDao.Properties.BrowseTime)
                .list();
    }

}
