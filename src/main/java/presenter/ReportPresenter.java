/*
 * Collects report or feedback input from the page and posts it. onCreate reads the source type and
 * target details from the arguments, getReasons joins the selected reason views, and submit sends
 * them with the typed content. Feedback (source 1) sends no reasons, while every other source
 * sends the selected ones. Nothing is sent when both reasons and content are empty.
 */
package presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.common.ui.fragment.ReportFragment;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.ToastUtil;
import http.RequestParams;

/**
 * 举报/反馈：来源 1 为意见反馈（只填文字），3 为帖子/回复举报（帖子理由列表），其余为书籍举报
 */
public class ReportPresenter extends FragmentPresenter<ReportFragment> {
    public static final int SOURCE_FEEDBACK = 1;
    public static final int SOURCE_POSTS = 3;

    public boolean feedbackMode;
    public boolean postsMode;
    public int source;
    public String sourceId;
    public String sourceName;
    public int chapterId;
    public String chapterName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getView().getArguments();
        if (args == null) {
            // An empty bundle makes the reads below return defaults: source and chapterId 0 and
            // null strings, which means book-report mode.
            args = new Bundle();
        }
        source = args.getInt(ReportFragment.SOURCE_KEY);
        sourceId = args.getString(ReportFragment.SOURCE_ID_KEY);
        sourceName = args.getString(ReportFragment.SOURCE_NAME_KEY);
        chapterId = args.getInt("chapterId");
        chapterName = args.getString("chapterName");
        feedbackMode = source == SOURCE_FEEDBACK;
        postsMode = source == SOURCE_POSTS;
    }

    /**
     * 选中的理由（按界面顺序，以逗号分隔）
     */
    public String getReasons() {
        ReportFragment v = getView();
        StringBuilder sb = new StringBuilder();
        // The array fixes the order, so selecting the second and fourth reasons gives
        // "text2,text4"; null views are skipped.
        for (TextView reason : new TextView[]{v.reasonOne, v.reasonTwo, v.reasonThree, v.reasonFour, v.reasonFive,
                v.reasonSix, v.reasonSeven, v.reasonEight, v.reasonNine, v.reasonOther}) {
            if (reason != null && reason.isSelected()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(reason.getText());
            }
        }
        return sb.toString();
    }

    public void submit() {
        String content = getView().getContent();
        String reasons = feedbackMode ? "" : getReasons();
        // Either reasons or content alone is enough to send.
        if (TextUtils.isEmpty(reasons) && TextUtils.isEmpty(content)) {
            return;
        }
        NetManager.getInstance().post(ApiUrls.REPORT, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // The toast is shown even when the view is gone; only closing the page needs it
                // attached.
                ToastUtil.showToast(feedbackMode ? "反馈已提交" : "举报已提交");
                if (isViewAttached()) {
                    getView().finish();
                }
            }

            @Override
            public void onFailure(NetException e) {
                // On failure the page stays open with its input, showing the server message.
                ToastUtil.showToast(e.msg);
            }
        }, RequestParams.of("source", String.valueOf(source)), RequestParams.of("sourceId", sourceId),
                RequestParams.of("sourceName", sourceName), RequestParams.of("chapterId", String.valueOf(chapterId)),
                RequestParams.of("chapterName", chapterName), RequestParams.of("reasons", reasons),
                RequestParams.of("content", content));
    }
}
