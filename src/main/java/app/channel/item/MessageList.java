package app.channel.item;

/**
 * 滚动展示的消息
 */
public class MessageList {

    /**
     * 一条打赏消息：谁在什么时候给哪本书打赏了多少
     */
    public static class RewardMessage {
        public String messageType;
        public String userName;
        public String userNick;
        public int bookId;
        public int amount;
        public long timestamp;

        public RewardMessage(String messageType) {
            this.messageType = messageType;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
