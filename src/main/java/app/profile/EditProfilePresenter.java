/*
 * Backs the edit-profile screen: nickname and introduction editing, the save button's enabled
 * state, and avatar upload. onCreate stores the current nickname, introduction and nickname-edit
 * flag, which later calls compare against, so it must run before saveProfile or the update
 * methods. saveProfile asks for confirmation when the nickname changes. submitProfile then sends
 * the nick, a fixed gender of 0 and the introduction; on success it updates the stored values,
 * locks nickname editing after a nickname change and sets hasChanged. An avatar goes from a Uri to
 * a local file and then through uploadAvatar, whose failure path calls onUploadFailed to clear the
 * loading text.
 */
package app.profile;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.EditProfileFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiUrls;
import app.drawable.FileOps;
import network.NetworkGuard;
import image.ImageLoader;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;

public class EditProfilePresenter extends FragmentPresenter<EditProfileFragment> {

    public String nickname;//用户昵称
    public String introduction;//用户简介
    public boolean nickEditable;//用户昵称修改权限
    /**
     * Set after a successful profile save or avatar upload, and never cleared in this class.
     */
    public boolean hasChanged;

    public static void onUploadFailed(EditProfilePresenter presenter) {
        presenter.showUploadError();
    }

    private void showUploadError() {
        ToastUtil.hideLoading();
        ToastUtil.showToast(ResourceUtil.getString(R.string.edit_profile_upload_error));
    }

    public void saveProfile() {
        if (NetUtil.isInvalid()) {
            ToastUtil.showToastRes(R.string.common_net_error);
            return;
        }
        // Both inputs are trimmed, so added spaces alone do not count as a change.
        final String inputNick = getView().nickEdit.getText().toString().trim();
        final String inputIntroduction = getView().descEdit.getText().toString().trim();
        // The comparison uses the nickname stored in onCreate or after the last save. Only a which
        // value of 11 from the dialog goes on to submit; any other choice leaves the profile
        // unsaved.
        if (!nickname.equals(inputNick)) {
            ToastUtil.showDialog("", ResourceUtil.getString(R.string.edit_profile_nick_change_tip),
                    (which, data) -> {
                        //确认更改昵称
                        if (which == 11) {
                            submitProfile(inputNick, inputIntroduction);
                        }
                    },
                    null);
        } else {
            submitProfile(inputNick, inputIntroduction);
        }
    }

    public void updateNickState(String inputNick) {
        // Save is enabled only for a non-empty nickname that differs from the stored one. Example:
        // stored and typed both "Ann" keeps it disabled.
        if (TextUtils.isEmpty(inputNick) || nickname.equals(inputNick)) {
            getView().saveButton.setEnabled(false);
            getView().saveButton.setTextColor(ResourceUtil.getColor(R.color.Text_16));
        } else {
            getView().saveButton.setEnabled(true);
            getView().saveButton.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_Main));
        }
    }

    public void updateIntroState(String inputIntroduction) {
        // Requires a non-empty trimmed nickname in the field; the introduction is compared as
        // passed in, without trimming.
        if (TextUtils.isEmpty(getView().nickEdit.getText().toString().trim()) || introduction.equals(inputIntroduction)) {
            getView().saveButton.setEnabled(false);
            getView().saveButton.setTextColor(ResourceUtil.getColor(R.color.Text_16));
        } else {
            getView().saveButton.setEnabled(true);
            getView().saveButton.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_Main));
        }
    }

    public void uploadAvatarFromUri(Uri uri) {
        if (uri == null) {
            return;
        }
        File file = null;

        //API 29 及以上通过uri复制出文件，以下直接按路径读取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An IOException leaves file null, so the method returns below without a message or
            // loading text.
            try {
                file = FileOps.copyToFile(getView().getContext(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            file = new File(uri.getPath());
        }

        if (file == null) {
            return;
        }
        // The loading text is hidden in uploadAvatar's success path or by onUploadFailed.
        ToastUtil.showLoadingText(ResourceUtil.getString(R.string.edit_profile_upload_head_img));
        uploadAvatar(file.getAbsolutePath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty nickname is stored as "" so the equals checks in the other methods always have
        // a non-null value.
        nickname = UserHelper.isNicknameEmpty() ? "" : UserHelper.getDisplayName();
        introduction = UserHelper.getUserId();
        nickEditable = UserHelper.isNewUser();
    }

    public void submitProfile(final String nick, final String intro) {
        // A blocked network or a guest user stops the save before the loading indicator appears; a
        // guest is sent to login instead.
        if (NetworkGuard.isBlocked()) {
            return;
        }
        if (UserHelper.isGuest()) {
            RouteLauncher.openLogin();
            return;
        }
        NetManager.getInstance().showLoading(true, ResourceUtil.getString(R.string.edit_profile_loading_save));
        NetManager.getInstance().submit(ApiUrls.EDIT_PROFILE, new JsonCallback<Object>("ccc") {
            @Override
            public void onSuccess(Object data, boolean hasNext) {
                // super.onSuccess runs before the attach check, so the base callback handles the
                // reply even after the view is gone.
                super.onSuccess(data, hasNext);
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.showToast(ResourceUtil.getString(R.string.save_success));
                // nick is compared with the nickname from before this save. A change sets
                // nickEditable to false, so the ternaries below pick the locked tip text and the
                // dimmed color.
                if (!nickname.equals(nick)) {
                    //保存昵称后不能再修改昵称
                    nickname = nick;
                    nickEditable = false;
                    getView().nickEdit.setFocusable(nickEditable);
                    getView().nickTipText.setText(ResourceUtil.getString(nickEditable ?
                            R.string.edit_profile_nick_tip :
                            R.string.edit_profile_nick_tip_mouth));
                    getView().nickEdit.setTextColor(nickEditable ? ResourceUtil.getColor(R.color.Text_80) : ResourceUtil.getColor(R.color.Text_16));
                }
                introduction = intro;
                // Pushes the saved nickname, edit flag and introduction to UserHelper, passing
                // null for the avatar.
                UserHelper.updateUserProfile(UserHelper.getAccountId(), nickname, nickEditable, null, introduction);
                // The button is disabled because the stored values now match the fields.
                getView().saveButton.setEnabled(false);
                getView().saveButton.setTextColor(ResourceUtil.getColor(R.color.Text_16));
                hasChanged = true;
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                ToastUtil.showToast(ResourceUtil.getString(R.string.save_fail));
            }
        }, RequestParams.of("nick", nick), RequestParams.of("gender", "0"), RequestParams.of("introduction", intro));
    }

    public void uploadAvatar(final String avatar) {
        NetManager.getInstance().upload(ApiUrls.UPLOAD_AVATAR, avatar, new JsonCallback<Object>("CCC") {
            @Override
            public void onSuccess(Object data, boolean hasNext) {
                // Loading is hidden before the attach check, so it does not stay up after the view
                // closes.
                ToastUtil.hideLoading();
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.showToast(ResourceUtil.getString(R.string.edit_profile_upload_success));
                try {
                    // The reply is read as JSON and its "data" string is taken as the new avatar
                    // URL; the preview is decoded from the local file that was just uploaded.
                    JSONObject json = new JSONObject(data.toString());
                    String avatarUrl = json.optString("data");
                    Bitmap bitmap = ImageLoader.decodeFile(avatar);
                    getView().headImage.setImageBitmap(bitmap);
                    UserHelper.updateUserProfile(UserHelper.getAccountId(), null, null, avatarUrl, null);
                    hasChanged = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                onUploadFailed(EditProfilePresenter.this);
            }
        });
    }
}
