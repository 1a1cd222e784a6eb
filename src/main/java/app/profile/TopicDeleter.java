package app.profile;

/** A page presenter whose list rows (MineTopicViewHolder) can delete the user's own topic. */
public interface TopicDeleter {
    void deleteTopic(String topicId, int position);
}
