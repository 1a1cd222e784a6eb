/*
 * Builds a report or feedback form on top of a presenter-driven base fragment. The presenter's
 * feedbackMode and postsMode flags, read during view setup, pick one of three forms: a plain text
 * box for feedback, the default reason list, or a longer reason list for posts. Reason views
 * toggle their selected state on tap. Every toggle or text edit re-runs refreshSubmitButton, which
 * enables submit when a reason is picked or, in feedback mode, when the trimmed text is non-empty.
 * Submitting is handed to the presenter's submit method.
 */
package com.dralaro.reader.common.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import text.SimpleTextWatcher;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.ReportPresenter;

/**
 * 举报/反馈页面
 */
public class ReportFragment extends BaseFragment<ReportPresenter> {

    /**
     * Bundle keys exposed as constants; nothing in this class reads them.
     */
    public static final String SOURCE_KEY = "BUNDLE_SOURCE";
    public static final String SOURCE_ID_KEY = "BUNDLE_SOURCE_ID";
    public static final String SOURCE_NAME_KEY = "BUNDLE_SOURCE_NAME";

    /**
     * Reason toggles: reasonOne to reasonFive and reasonOther are bound only outside feedback
     * mode, and reasonSix to reasonNine only in posts mode, so otherwise they stay null.
     */
    public TextView reasonOne;
    public TextView reasonTwo;
    public TextView reasonThree;
    public TextView reasonFour;
    public TextView reasonFive;
    public TextView reasonSix;
    public TextView reasonSeven;
    public TextView reasonEight;
    public TextView reasonNine;

    public TextView reasonOther;
    public TextView contentCountView;

    public EditText contentInput;
    public TextView submitView;

    /**
     * Format for the character counter, loaded in initViews before the first refreshContentCount
     * call.
     */
    public String contentCountFormat;

    @Override
    public String getPageName() {
        return "\u4e3e\u62a5\u9875";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_report, null, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public String getTitle() {
        // The title depends on the presenter's mode flag, so mPresenter must already be set when
        // this is called.
        return ResourceUtil.getString(mPresenter.feedbackMode ? R.string.problem_feedback : R.string.report);
    }

    private void initViews(ViewGroup rootView) {
        contentCountFormat = ResourceUtil.getString(R.string.report_content_count);

        ViewGroup contentLayout = rootView.findViewById(R.id.report_reason_layout);
        contentInput = rootView.findViewById(R.id.report_content);
        // Feedback mode hides the reason list and tips, so the reason fields stay unassigned and
        // submit depends on the text alone.
        if (mPresenter.feedbackMode) {
            contentLayout.setVisibility(View.GONE);
            contentInput.setHint(R.string.report_feedback_hint);

            View tips = rootView.findViewById(R.id.report_tips);
            tips.setVisibility(View.GONE);
        } else {
            // One shared listener: each tap flips the view's selected state, so several reasons
            // can be selected together, and then re-evaluates the submit button.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    refreshSubmitButton();
                }
            };

            // Posts mode hides the default reason layout, shows the posts layout and binds every
            // reason field from it, adding reasons six to nine.
            if (mPresenter.postsMode) {
                contentLayout.setVisibility(View.GONE);
                contentLayout = rootView.findViewById(R.id.report_reason_posts_layout);
                contentLayout.setVisibility(View.VISIBLE);

                reasonOne = contentLayout.findViewById(R.id.report_reason_posts_one);
                reasonTwo = contentLayout.findViewById(R.id.report_reason_posts_two);
                reasonThree = contentLayout.findViewById(R.id.report_reason_posts_three);
                reasonFour = contentLayout.findViewById(R.id.report_reason_posts_four);
                reasonFive = contentLayout.findViewById(R.id.report_reason_posts_five);
                reasonSix = contentLayout.findViewById(R.id.report_reason_posts_six);
                reasonSeven = contentLayout.findViewById(R.id.report_reason_posts_seven);
                reasonEight = contentLayout.findViewById(R.id.report_reason_posts_eight);
                reasonNine = contentLayout.findViewById(R.id.report_reason_posts_nine);
                reasonOther = contentLayout.findViewById(R.id.report_reason_posts_other);

                reasonSix.setOnClickListener(clickListener);
                reasonSeven.setOnClickListener(clickListener);
                reasonEight.setOnClickListener(clickListener);
                reasonNine.setOnClickListener(clickListener);
            } else {
                reasonOne = contentLayout.findViewById(R.id.report_reason_one);
                reasonTwo = contentLayout.findViewById(R.id.report_reason_two);
                reasonThree = contentLayout.findViewById(R.id.report_reason_three);
                reasonFour = contentLayout.findViewById(R.id.report_reason_four);
                reasonFive = contentLayout.findViewById(R.id.report_reason_five);
                reasonOther = contentLayout.findViewById(R.id.report_reason_other);
            }

            // Listeners for the five reasons and Other are attached here for both layouts; only
            // six to nine are posts-specific above.
            reasonOne.setOnClickListener(clickListener);
            reasonTwo.setOnClickListener(clickListener);
            reasonThree.setOnClickListener(clickListener);
            reasonFour.setOnClickListener(clickListener);
            reasonFive.setOnClickListener(clickListener);
            reasonOther.setOnClickListener(clickListener);
        }

        submitView = rootView.findViewById(R.id.report_submit);
        submitView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                mPresenter.submit();
            }
        });
        // Each initial refresh follows the lookups it needs: refreshSubmitButton uses submitView
        // and contentInput, and refreshContentCount uses contentCountView, assigned just below.
        refreshSubmitButton();

        contentCountView = rootView.findViewById(R.id.report_content_count);
        refreshContentCount();

        // The watcher is added after the initial refresh; every edit updates the counter and, in
        // feedback mode, whether submit is enabled.
        contentInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshContentCount();
                refreshSubmitButton();
            }
        });
    }

    /**
     * Only called outside feedback mode, where reasonOne to reasonFive and reasonOther are bound;
     * six to nine are null-checked because they exist only in posts mode.
     */
    private boolean hasSelectedReason() {
        return reasonOne.isSelected() || reasonTwo.isSelected() || reasonThree.isSelected()
                || reasonFour.isSelected() || reasonFive.isSelected()
                || (reasonSix != null && reasonSix.isSelected())
                || (reasonSeven != null && reasonSeven.isSelected())
                || (reasonEight != null && reasonEight.isSelected())
                || (reasonNine != null && reasonNine.isSelected())
                || reasonOther.isSelected();
    }

    private void refreshContentCount() {
        // Counts the trimmed text, so typing "  ab  " passes 2 to the format.
        contentCountView.setText(String.format(contentCountFormat, getContent().length()));
    }

    public String getContent() {
        // Trimmed, so whitespace-only input counts as empty for both the counter and the
        // feedback-mode submit check.
        return contentInput.getText().toString().trim();
    }

    private void refreshSubmitButton() {
        boolean enable;
        // In feedback mode, input of three spaces trims to empty and keeps submit disabled; report
        // mode ignores the text and needs at least one selected reason.
        if (mPresenter.feedbackMode) {
            enable = !TextUtils.isEmpty(getContent());
        } else {
            enable = hasSelectedReason();
        }
        submitView.setEnabled(enable);
    }
}
