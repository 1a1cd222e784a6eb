/*
 * Keeps a score ranking row of type 48 at the middle card position: RankEntry values ordered by
 * score, highest first, and a running total. updateScore replaces the current user's score,
 * addScore adds to it and to the total; both find the user by account id, append a new entry when
 * none matches, then re-sort. The no-argument constructor seeds the list with the current user at
 * 0, which matters because both methods do nothing on a null or empty list.
 */
package app.channel.item;

import android.text.TextUtils;

import app.channel.bean.BaseStatInfo;

import app.drawable.CardBackgroundHelper;

import app.user.UserHelper;

import java.util.ArrayList;
import java.util.Collections;

public class RankingItem extends BaseStatInfo {
    public ArrayList<RankEntry> rankings;
    public int totalScore;

    public RankingItem(int totalScore, ArrayList<RankEntry> rankings) {
        this.totalScore = totalScore;
        this.rankings = rankings;
        this.viewType = ViewTypes.VIEW_TYPE_48;
        this.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
    }

    public void updateScore(int score) {
        // Returning here also skips adding the current user, so an empty list stays empty.
        if(rankings == null || rankings.size() == 0) {
            return;
        }
        boolean isFind = false;
        int index = 0;
        for (int i = 0; i < rankings.size(); i++) {
            RankEntry rank = rankings.get(i);
            // The loop breaks at the first entry whose id equals the account id, so only that
            // entry is changed.
            if (TextUtils.equals(rank.userId, UserHelper.getAccountId())) {
                isFind = true;
                index = i;
                break;
            }
        }
        if(!isFind) {
            RankEntry rank = new RankEntry(UserHelper.getAccountId(), UserHelper.getDisplayName(), UserHelper.getBindInfo(), score);
            rankings.add(rank);
        } else {
            rankings.get(index).score = score;
        }
        try {
            // Descending by score; Collections.sort is stable, so ties keep their order. E.g. [A
            // 50, me 30, B 20] after updateScore(10) is [A 50, B 20, me 10]. A thrown
            // IllegalArgumentException is only printed.
            Collections.sort(rankings, (rank1, rank2) -> Integer.compare(rank2.score, rank1.score));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void addScore(int score) {
        if(rankings == null || rankings.size() == 0) {
            return;
        }
        // The total grows before the user is looked up, whether or not an entry exists.
        totalScore += score;
        boolean isFind = false;
        int index = 0;
        for (int i = 0; i < rankings.size(); i++) {
            RankEntry rank = rankings.get(i);
            if (TextUtils.equals(rank.userId, UserHelper.getAccountId())) {
                isFind = true;
                index = i;
                break;
            }
        }
        if(!isFind) {
            RankEntry rank = new RankEntry(UserHelper.getAccountId(), UserHelper.getDisplayName(), UserHelper.getBindInfo(), score);
            rankings.add(rank);
        } else {
            // E.g. me 30 plus 25 gives 55, which the sort below moves above A 50.
            rankings.get(index).score += score;
        }
        try {
            Collections.sort(rankings, (rank1, rank2) -> Integer.compare(rank2.score, rank1.score));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public RankingItem() {
        totalScore = 0;
        rankings = new ArrayList<>();
        RankEntry rank = new RankEntry(UserHelper.getAccountId(), UserHelper.getDisplayName(), UserHelper.getBindInfo(), 0);
        rankings.add(rank);
        this.viewType = ViewTypes.VIEW_TYPE_48;
        this.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
    }

    public static class RankEntry {
        public String userId;
        public String userName;
        public String avatarUrl;
        public int score;

        public RankEntry(String userId, String name, String avatar, int score) {
            this.userId = userId;
            this.userName = name;
            this.avatarUrl = avatar;
            this.score = score;
        }
    }
}
