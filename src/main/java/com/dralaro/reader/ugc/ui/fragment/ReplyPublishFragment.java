/*
 * A minimal reply composer: a publish label above a text box, with the box's hint set to "@nick"
 * when the arguments carry a user_nick. Tapping publish validates the text with check, disables
 * the label and sends one request whose parameters all come from the fragment arguments plus the
 * text. On success it sets RESULT_OK and closes, so the opener can reload. On failure it
 * re-enables the label and shows a toast.
 */
package com.dralaro.reader.ugc.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.ToastUtil;
import http.RequestParams;

/**
 * 回复发布页: the reply text goes to UGC_REPLY_PUBLISH with the topic, the reply it answers and
 * the pinned top reply the route gives under "url"; empty or over-long text is refused before
 * sending.
 */
public class ReplyPublishFragment extends BaseFragment {
    public static final String KEY_URL = "url";
    /**
     * Measured in Java chars of the untrimmed text, so surrounding spaces count toward the limit.
     */
    public static final int MAX_TEXT_LENGTH = 150;

    public EditText editText;
    public TextView publishView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(getContext());
        // getArguments must be non-null here and in publish; a fragment started without arguments
        // throws.
        String nick = getArguments().getString("user_nick");
        if (!TextUtils.isEmpty(nick)) {
            editText.setHint("@" + nick);
        }
        publishView = new TextView(getContext());
        publishView.setText("发布");
        publishView.setOnClickListener(v -> publish());
        // publishView is added first, so it sits above the edit box.
        layout.addView(publishView);
        layout.addView(editText);
        return layout;
    }

    /**
     * Null when the text can be sent, otherwise the reason shown to the user.
     */
    public static String check(String text) {
        // Whitespace-only input is refused: "   " trims to an empty string and yields the prompt.
        // A null text also gets the prompt.
        if (TextUtils.isEmpty(text == null ? null : text.trim())) {
            return "请输入回复内容";
        }
        // The length check uses the untrimmed text. For example, 148 characters plus 3 trailing
        // spaces make 151, which is over 150 and refused.
        if (text.length() > MAX_TEXT_LENGTH) {
            return "回复最多" + MAX_TEXT_LENGTH + "字";
        }
        return null;
    }

    public void publish() {
        String text = editText.getText().toString();
        String error = check(text);
        if (error != null) {
            ToastUtil.showToast(error);
            return;
        }
        Bundle args = getArguments();
        // Disabled while the request is pending so repeated taps cannot send duplicates; only the
        // failure path enables it again, because success closes the page.
        publishView.setEnabled(false);
        NetManager.getInstance().request(ApiUrls.UGC_REPLY_PUBLISH, new JsonCallback<Object>() {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(NetException e) {
                publishView.setEnabled(true);
                ToastUtil.showToast(R.string.reply_failed_tips);
            }
        }, RequestParams.pair("topicId", args.getString("topicId")),
                RequestParams.pair("parentId", args.getString("parentId")),
                RequestParams.pair("topReplyId", args.getString("topReplyId")),
                RequestParams.pair("level", String.valueOf(args.getInt("level"))),
                RequestParams.pair("channel", args.getString("BUNDLE_KEY_CHANNEL")),
                RequestParams.pair("insertTopReplyId", args.getString(KEY_URL)),
                RequestParams.pair("content", text));
    }

    @Override
    public String getPageName() {
        return "回复发布页";
    }
}
