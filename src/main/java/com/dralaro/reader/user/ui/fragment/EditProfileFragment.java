/*
 * Lets the user edit their nickname, introduction and avatar, with the presenter holding the edit
 * state and doing the saving. onCreateView inflates the layout, adds a Save title button that
 * starts disabled, registers listeners and then fills the fields from the presenter. Text watchers
 * send every edit to the presenter. Tapping the header checks storage permissions and either opens
 * the image picker with request code 1 or shows a dialog that leads to the system settings. The
 * picked image comes back through onFragmentResult or onActivityResult, and both hand it to
 * handleImageResult for upload.
 */
package com.dralaro.reader.user.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import text.SimpleTextWatcher;

import dialog.DialogBuilder;

import image.ImageLoader;

import app.matisse.result.MatisseLauncher;
import app.profile.EditProfilePresenter;
import util.PermissionHelper;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;

/**
 * 编辑资料页面
 */
public class EditProfileFragment extends BaseFragment<EditProfilePresenter> {
    public ConstraintLayout headLayout;
    public LinearLayout infoLayout;
    public RoundImageView headImage;
    public ImageView changeHeadImage;
    public EditText nickEdit;
    public EditText descEdit;
    public TextView saveButton;
    public TextView nickTipText;
    /**
     * Both storage permissions must be granted before the avatar picker opens. If either one is
     * denied, the settings dialog is shown instead.
     */
    public String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public String getPageName() {
        return "编辑资料页";
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.edit_profile_title);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment returns the layout root itself as its view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edit_profile, null);
        // Assigns the inherited titleBar field from this layout before addTitleButton is called.
        titleBar = view.findViewById(R.id.id_common_titlebar);
        headLayout = view.findViewById(R.id.head_layout);
        headImage = view.findViewById(R.id.head_img);
        changeHeadImage = view.findViewById(R.id.change_headimg);
        nickEdit = view.findViewById(R.id.edit_nick);
        descEdit = view.findViewById(R.id.edit_desc);
        nickTipText = view.findViewById(R.id.tv_editnick_tip);

        // The title button is created with a null listener; its click handler is set later in
        // bindListeners.
        saveButton = addTitleButton(ResourceUtil.getString(R.string.btn_save), null);
        saveButton.setTextColor(ResourceUtil.getColor(R.color.Text_16));
        // Save starts disabled and uses the dimmed Text_16 colour.
        saveButton.setEnabled(false);
        headImage.setCornerRadius(ResourceUtil.getDimen(R.dimen.dp_50));
        // Listeners are registered before updateViews, so the setText calls there fire
        // onTextChanged and pass the initial nickname and introduction to the presenter.
        bindListeners();
        updateViews();
        return view;
    }

    private void updateViews() {
        // When UserHelper reports an empty nickname, the field is cleared instead of showing the
        // presenter's nickname value.
        nickEdit.setText(UserHelper.isNicknameEmpty() ? "" : mPresenter.nickname);
        // When nicknames can't be edited, the field is made both disabled and unfocusable. The tip
        // then switches to the other string and the text turns to the dimmed colour, while an
        // editable field uses Text_80.
        nickEdit.setEnabled(mPresenter.nickEditable);
        nickEdit.setFocusable(mPresenter.nickEditable);

        nickTipText.setText(ResourceUtil.getString(mPresenter.nickEditable ? R.string.edit_profile_nick_tip : R.string.edit_profile_nick_tip_mouth));
        nickEdit.setTextColor(ResourceUtil.getColor(mPresenter.nickEditable ? R.color.Text_80 : R.color.Text_16));

        // Puts the cursor after the prefilled text; this is skipped for empty text.
        if (nickEdit.getText().length() > 0) {
            nickEdit.setSelection(nickEdit.getText().length());
        }
        descEdit.setText(mPresenter.introduction);
        // The same card-shaped drawable is shown while the avatar loads and also if loading fails.
        ImageLoader.load(UserHelper.getBindInfo())
                .placeholder(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcard_radius_12))
                .error(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcard_radius_12))
                .into(headImage);
    }

    private void bindListeners() {
        nickEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int s, int b, int a) {
                super.onTextChanged(c, s, b, a);
                // Sends the whole current text, not only the changed range, so the presenter
                // always sees the full nickname.
                mPresenter.updateNickState(c.toString());
            }
        });
        descEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int s, int b, int a) {
                super.onTextChanged(c, s, b, a);
                mPresenter.updateIntroState(c.toString());
            }
        });
        saveButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                mPresenter.saveProfile();
            }
        });
        headLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // An empty array means no permission is denied. In that case the picker opens with
                // request code 1, the same code that handleImageResult accepts.
                String[] deniedPermissions = PermissionHelper.getDeniedPermissions(storagePermissions);
                if (deniedPermissions.length == 0) {
                    RouteLauncher.pickImage(1);
                } else {
                    DialogBuilder builder = new DialogBuilder();
                    builder.show(getContext(), ResourceUtil.getString(R.string.permission_request_file), ResourceUtil.getString(R.string.permission_setting));
                    builder.setCallback((result, extra) -> {
                        // Only callback result 11 opens the app's settings page. Any other result
                        // leaves the dialog without further action.
                        if (result == 11) {
                            PermissionHelper.launchSettings(getContext(), ToastUtil.getPackageName());
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // Once the presenter reports a change, back returns RESULT_OK with no intent data and
        // consumes the press. Otherwise the default back handling runs.
        if (mPresenter.hasChanged) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, then the avatar result is checked.
        super.onFragmentResult(requestCode, resultCode, data);
        handleImageResult(requestCode, resultCode, data);
    }

    /**
     * Gives results delivered to the activity path the same handling as fragment results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleImageResult(requestCode, resultCode, data);
    }

    private void handleImageResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or a cancelled pick, are ignored. The crop URI is
        // read from the returned intent and passed to the presenter for upload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = MatisseLauncher.getCropUri(data);
            this.mPresenter.uploadAvatarFromUri(uri);
        }
    }

}
