/*
 * Builds a share sheet in code from the fragment arguments: a row of four channels and a cancel
 * button below it, all set at the bottom. Every channel first reports its name to ShareTracker.
 * The two WeChat channels and the PLATFORM_QQ channel only test availability and show a toast when
 * the app is not usable. The "more" channel sends an ACTION_SEND chooser, reports a system success
 * and closes the sheet. Whether filePath is empty decides between an image share and a text share;
 * cancel reports a null result and closes.
 */
package com.dralaro.reader.share.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.card.ui.WallpaperSetter;
import app.router.ToastUtil;
import app.share.ShareTracker;

/**
 * 分享面板：带图片文件时分享文件，否则分享书籍（名称与链接）。微信、QQ 不可用时提示；其余交给系统分享
 */
public class ShareFragment extends BaseFragment {
    /**
     * TYPE_BOOK is also the value used when the arguments carry no type.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_FILE = 3;

    public int shareType;
    public String filePath;
    public String bookName;
    public String shareUrl;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Null arguments become an empty Bundle, so each read below falls back to its default or
        // null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        shareType = args.getInt("BUNDLE_KEY_SHARE_TYPE", TYPE_BOOK);
        filePath = args.getString("BUNDLE_KEY_FILE_PATH");
        bookName = args.getString("BUNDLE_KEY_SHARE_BOOK_NAME");
        shareUrl = args.getString("BUNDLE_KEY_SHARE_URL");

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the channels and the cancel button at the foot of the sheet.
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        LinearLayout channels = new LinearLayout(getContext());
        root.addView(channels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A WeChat API object is created on every tap, only to ask whether the app is installed.
        addChannel(channels, "微信", v -> shareToApp("微信", WXAPIFactory.createWXAPI(getContext(), null).isWXAppInstalled()));
        addChannel(channels, "朋友圈", v -> shareToApp("朋友圈", WXAPIFactory.createWXAPI(getContext(), null).isWXAppInstalled()));
        // Availability is passed as false, so this channel always shows the unavailable toast.
        addChannel(channels, ShareTracker.PLATFORM_QQ, v -> shareToApp(ShareTracker.PLATFORM_QQ, false));
        addChannel(channels, "更多", v -> shareToSystem());
        // Cancel goes into root, not the channel row, so it sits below the channels.
        addChannel(root, "取消", v -> {
            ShareTracker.dispatchShareResult(null, null);
            finish();
        });
        return root;
    }

    private void addChannel(LinearLayout parent, String name, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(name);
        view.setGravity(Gravity.CENTER);
        // The same dp_14 padding is applied on all four sides.
        int padding = ResourceUtil.getDimen(R.dimen.dp_14);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        // Zero width with weight 1 splits the row evenly; with four channels each one takes a
        // quarter.
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * 第三方应用未装（这里没有它们的 SDK）时提示不可用
     */
    private void shareToApp(String platform, boolean available) {
        // The method is reported before availability is checked, so taps on an unavailable app are
        // reported too.
        ShareTracker.reportStoredShareMethod(platform);
        if (!available) {
            ToastUtil.showToast(platform + "不可用");
        }
    }

    private void shareToSystem() {
        ShareTracker.reportStoredShareMethod("system");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any non-empty filePath wins over the book text, whatever shareType holds.
        if (!TextUtils.isEmpty(filePath)) {
            intent.setType("image/*");
            // 交给其他应用的图片经 FileProvider 授权读取
            intent.putExtra(Intent.EXTRA_STREAM, WallpaperSetter.getUriForFileCompat(getContext(), filePath, getContext().getPackageName() + ".fileprovider"));
            // Without this flag the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            // With an empty bookName only the URL is sent; bookName "A" and URL "u" give "A u".
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(bookName) ? shareUrl : bookName + " " + shareUrl);
        }
        getActivity().startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.share)));
        // Success is reported as soon as the chooser starts, before the user picks a target.
        ShareTracker.dispatchShareResult("system", "success");
        finish();
    }
}
