/*
 * Holds a review row of type 56: a ReviewBody with the review's text, image, word count and score,
 * a ReviewReply with its reply and like counts and the replier's details, and a summary line. Both
 * parts can be built empty and filled with setters, or built in one call; neither part is checked
 * for null here.
 */
package app.channel.item;

import app.list.ListItem;

public class ReviewItem extends ListItem {
    public ReviewBody body;
    public ReviewReply reply;
    public String summary;

    public ReviewItem(ReviewBody body, ReviewReply reply, String summary) {
        this.viewType = ViewTypes.VIEW_TYPE_56;
        this.body = body;
        this.reply = reply;
        this.summary = summary;
    }

    public static class ReviewBody {
        public String title;
        public String content;
        public String imageUrl;
        public int wordCount;
        public int score;

        /**
         * An empty body keeps word count and score at 0 and its strings null until the setters
         * run.
         */
        public ReviewBody() {
        }

        public void setWordCount(int wordCount) {
            this.wordCount = wordCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public ReviewBody(String title, String content, String imageUrl, int wordCount, int score) {
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.wordCount = wordCount;
            this.score = score;
        }
    }

    public static class ReviewReply {
        public int replyCount;
        public int likeCount;
        public String content;
        public String avatarUrl;
        public String userName;

        /**
         * An empty reply likewise keeps both counts at 0 and its text fields null until the
         * setters run.
         */
        public ReviewReply() {
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        /**
         * Arguments put likeCount before replyCount, the reverse of the field order.
         */
        public ReviewReply(String userName, String content, String avatarUrl, int likeCount, int replyCount) {
            this.userName = userName;
            this.content = content;
            this.avatarUrl = avatarUrl;
            this.likeCount = likeCount;
            this.replyCount = replyCount;
        }
    }
}
