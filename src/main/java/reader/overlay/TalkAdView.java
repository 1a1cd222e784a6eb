/*
 * Draws topic blocks. It inflates item_history_talk once, then fills in the name and brief text on
 * every bind, padded horizontally by the given margin. A finger-up within the container's height
 * reports a click and opens the topic by its talkId.
 */
package reader.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.chapter.ChapterTalkBlock;
import app.router.RouteLauncher;
import engine.ReadContext;

/**
 * Insert view for topic blocks: the topic's name and brief between paragraphs; a tap opens the topic.
 */
public class TalkAdView extends AdBaseView<ChapterTalkBlock> {

    public ViewGroup container;
    public TextView nameText;
    public TextView briefText;

    public TalkAdView(ReadContext readContext, Context context) {
        super(readContext, context, ChapterTalkBlock.class);
    }

    @Override
    public ViewGroup getContentView() {
        return container;
    }

    public int getBlockHeight() {
        // Fixed block height, read from the dp_80 dimension resource.
        return ResourceUtil.getDimen(R.dimen.dp_80);
    }

    @Override
    public void bindAndMeasure(boolean nightMode, ChapterTalkBlock data, int width, int height, int paddingLeft) {
        if (container == null) {
            // Inflated with no parent; the view is only measured and drawn onto the canvas, never
            // attached.
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_history_talk, null);
            nameText = container.findViewById(R.id.history_talk_name);
            briefText = container.findViewById(R.id.history_talk_content);
        }
        nameText.setText(data.talkName);
        briefText.setText(data.brief);
        // The left padding value is applied to both sides, so the content is centred within the
        // width.
        container.setPadding(paddingLeft, 0, paddingLeft, 0);
        ReadEngineHelper.measureAndLayout(container, width, height);
    }

    @Override
    public boolean onTouchEvent(ChapterTalkBlock data, MotionEvent event) {
        // Touches before the first bind, or outside the container's height, are not consumed.
        if (container == null || event.getY() < 0 || event.getY() > container.getHeight()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // ADName is the topic name and ADId is the block name.
            reportClick("话题", data.talkName, data.name);
            RouteLauncher.openTalkDetailResult(data.talkId);
        }
        return true;
    }
}
