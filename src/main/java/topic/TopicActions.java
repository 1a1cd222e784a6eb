package topic;

import android.view.View;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import like.LikeHelper;

/**
 * Actions on a topic from its detail page.
 */
public class TopicActions {

    /**
     * Likes or unlikes the topic (LikeHelper sends it); the count colour and the pill background
     * follow the new state.
     */
    public static void like(TopicBean topic, LikeView likeView, TextView likeNum, View likeBg) {
        LikeHelper.toggleLike(topic, likeView, likeNum);
        likeNum.setTextColor(ResourceUtil.getColor(topic.mIsLike ? R.color.Text_80 : R.color.Text_40));
        likeBg.setBackground(ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400),
                ResourceUtil.getColor(topic.mIsLike ? R.color.BranColor_Other_OrangeB : R.color.Bg_FloatContentCardLight)));
    }
}
