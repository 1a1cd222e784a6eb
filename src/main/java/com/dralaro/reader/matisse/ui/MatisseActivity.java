/*
 * Runs a full-screen media picker that slides up over a snapshot of the previous screen. It lists
 * albums through AlbumCollection, shows the chosen album in a MediaSelectionFragment and returns
 * the picked items to the caller as a result intent. onCreate checks storage permissions and then
 * runs initViews, which builds the layout, wires the album popup and starts the album load;
 * onAlbumLoad then shows the album at the collection's current selection. The shared SelectionSpec
 * singleton sets the mode, limits and callbacks, and SelectedItemCollection holds the selection
 * that preview, apply, capture and state saving all read. finish() is overridden to slide the
 * content out before the activity closes.
 */
package com.dralaro.reader.matisse.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.reader.matisse.internal.entity.Album;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.matisse.internal.model.AlbumCollection;
import com.dralaro.reader.matisse.internal.ui.AlbumPreviewActivity;
import com.dralaro.reader.matisse.internal.ui.MediaSelectionFragment;
import com.dralaro.reader.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.dralaro.reader.matisse.internal.ui.widget.CheckRadioView;
import com.dralaro.reader.matisse.internal.ui.widget.IncapableDialog;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ActivityUtil;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;
import com.yalantis.ucrop.UCrop;

import app.album.AlbumListAdapter;
import util.PermissionUtil;
import app.router.ToastUtil;

import selection.SelectionSpec;

import collection.SelectedItemCollection;

import popup.AlbumPopup;

import media.MediaStoreCompat;
import media.PhotoMetadataUtils;
import media.SingleMediaScanner;

import app.drawable.DrawableUtil;

import upload.FileUploadListener;

import reader.ad.SplashAdManager;

import dialog.DialogBuilder;

import res.Dimens;

import java.io.File;
import java.util.ArrayList;

public class MatisseActivity extends AppCompatActivity implements
        AlbumCollection.AlbumCallbacks,
        MediaSelectionFragment.SelectionProvider,
        View.OnClickListener,
        AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnPhotoCaptureListener,
        AlbumMediaAdapter.OnMediaClickListener {

    /**
     * Keys of the result intent sent back to the caller; onClick, and the preview and capture
     * branches of onActivityResult, fill the first three, and the crop branch fills
     * EXTRA_RESULT_CROP_URI.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ITEM = "extra_result_item";
    public static final String EXTRA_RESULT_CROP_URI = "extra_result_CROP_Uri";
    public static final String EXTRA_RESULT_CROP_PATH = "extra_result_CROP_PATH";
    /**
     * Request codes that onActivityResult uses to tell a preview result from a camera result; crop
     * results arrive under UCrop.REQUEST_CROP instead.
     */
    public static final int REQUEST_CODE_PREVIEW = 23;
    public static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * Bundle key for originalEnabled, written in onSaveInstanceState and read back in initViews.
     */
    public static final String STATE_CHECK_STATE = "checkState";
    public final AlbumCollection albumCollection = new AlbumCollection();
    /**
     * Holds the current selection; it is given the activity at construction, and initViews later
     * restores it from savedState.
     */
    public SelectedItemCollection selectedCollection = new SelectedItemCollection(this);
    public SelectionSpec spec;
    public View rootView;
    public TextView applyButton;
    public View mediaContainer;
    public View bottomToolbar;
    public View emptyView;
    public LinearLayout originalLayout;
    public CheckRadioView originalCheck;
    /**
     * Whether the user has turned on the original-size option; it is cleared whenever the
     * selection holds an image over spec.maxImageSize.
     */
    public boolean originalEnabled;
    public String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Kept because initViews may run only after the storage permission is granted, long after
     * onCreate has returned.
     */
    public Bundle savedState;
    public MediaStoreCompat mediaStoreCompat;
    /**
     * Set while the enter or exit slide runs, so that a second animateContent call made during it
     * is ignored.
     */
    public boolean isAnimating;
    /**
     * Distance in pixels from the top of the window to the picker content; the enter slide starts
     * this far below the screen bottom.
     */
    public int contentTopMargin;
    /**
     * True only when the previous activity is a BaseActivity whose window could be captured and
     * spec.snapshotEnabled is on; it switches on the background shrink in animateContent.
     */
    public boolean useBackgroundSnapshot;
    public RoundImageView backgroundImage;
    /**
     * Factor that the background snapshot shrinks to when the picker is fully shown; it stays 0
     * when no snapshot is used.
     */
    public float scaleRatio;
    public View maskView;
    public AlbumListAdapter albumAdapter;
    public AlbumPopup albumPopup;

    /**
     * Used by the overridden finish(); animateContent(false) reaches super.finish() only after the
     * slide-out ends.
     */
    private void finishWithAnimation() {
        animateContent(false);
    }

    /**
     * Calls super.finish() to bypass the animated override, and zero transitions keep the system
     * from adding its own animation on top.
     */
    private void finishWithoutAnimation() {
        super.finish();
        ActivityUtil.overridePendingTransition(this, 0, 0);
    }

    /**
     * Slides the content in (isEnter true) or out, and fades the mask and scales the snapshot over
     * 200 ms. With no rootView (layout not built yet, for example while waiting on permissions), a
     * close request finishes at once.
     */
    private void animateContent(final boolean isEnter) {
        if (isAnimating) {
            return;
        }
        if (rootView == null) {
            finishWithoutAnimation();
            return;
        }
        isAnimating = true;

        // Enter starts off-screen below: with a 2000 px screen and a 200 px contentTopMargin, the
        // content starts 1800 px down. Exit slides by the content's own height.
        final int translation = isEnter ? ScreenUtil.getScreenHeight() - contentTopMargin : rootView.getHeight();
        // Enter animates 0 to 1 and exit 1 to 0, so the same update code runs both directions.
        ValueAnimator animator = ValueAnimator.ofFloat(isEnter ? 0 : 1.0f, isEnter ? 1.0f : 0);
        animator.setDuration(200L);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if (useBackgroundSnapshot) {
                    // At fraction 0 the scale is 1 (full size) and at fraction 1 it is scaleRatio;
                    // with scaleRatio 0.96 and fraction 0.5 this gives 0.98.
                    float scale = scaleRatio + (1.0f - scaleRatio) * (1 - fraction);
                    backgroundImage.setScaleX(scale);
                    backgroundImage.setScaleY(scale);
                }
                maskView.setAlpha(fraction);

                // translationY reaches 0 at fraction 1; at fraction 0.5 and translation 1800 the
                // content sits 900 px down.
                rootView.setTranslationY(translation * (1.0f - fraction));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                // Only the exit slide ends the activity; after the enter slide the screen simply
                // stays up.
                if (!isEnter) {
                    finishWithoutAnimation();
                }
            }
        });

        animator.start();
    }

    /**
     * An empty "all" album shows the empty view instead of the grid; any other album replaces the
     * fragment in R.id.container under a fixed tag that onActivityResult looks up to refresh the
     * grid.
     */
    private void showAlbumContent(Album album) {
        if (album.isAll() && album.isEmpty()) {
            mediaContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            Fragment fragment = MediaSelectionFragment.newInstance(album);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private void requestStoragePermission(String[] permissions) {
        // Request code 1 marks the storage request; onRequestPermissionsResult treats every other
        // code as the camera request.
        PermissionUtil.requestPermissions(this, permissions, 1, R.string.permission_setting);
    }

    /**
     * Refreshes the apply button from the selection size and then the original-size row. With 0
     * items the button is disabled and grey; with 1 or more it is enabled in the main colour. Each
     * label shows the count against spec.maxSelectable, such as 2 of 9.
     */
    private void updateApplyButton() {
        float cornerNumber = ResourceUtil.getDimen(R.dimen.dp_400);
        Drawable enabledDrawable = ImageUtil.getShapeRoundBg(0, 0, cornerNumber, ResourceUtil.getColor(R.color.BranColor_Main_Main));
        Drawable disabledDrawable = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400), ResourceUtil.getColor(R.color.Bg_FloatImgContentL));

        int selectedCount = selectedCollection.count();
        if (selectedCount == 0) {
            applyButton.setEnabled(false);
            applyButton.setText(getString(R.string.matisse_button_apply, 0, spec.maxSelectable));
            applyButton.setBackground(disabledDrawable);
            applyButton.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        } else if (selectedCount == 1 && spec.isSingleSelectable()) {
            applyButton.setText(getString(R.string.matisse_button_apply, selectedCount, spec.maxSelectable));
            applyButton.setEnabled(true);
            applyButton.setBackground(enabledDrawable);
            applyButton.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        } else {
            applyButton.setBackground(enabledDrawable);
            applyButton.setEnabled(true);
            applyButton.setText(getString(R.string.matisse_button_apply, selectedCount, spec.maxSelectable));
            applyButton.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        }


        // 原图
        if (spec.showOriginalOption) {
            originalLayout.setVisibility(View.VISIBLE);
            // Runs on every button refresh, so adding an oversized image while the option is on
            // turns the option back off.
            checkOversizedImages();
        } else {
            originalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Syncs the checkbox with originalEnabled, then shows the incapable dialog and clears the
     * option if it is on while any selected image is too large.
     */
    private void checkOversizedImages() {
        originalCheck.setChecked(originalEnabled);
        int oversizedCount = countOversizedImages();
        if (oversizedCount > 0 && originalEnabled) {
            String s = "照片太大了";
            IncapableDialog.newInstance("", s)
                    .show(getSupportFragmentManager(),
                            IncapableDialog.class.getName());

            originalCheck.setChecked(false);
            originalEnabled = false;
        }
    }

    /**
     * Refuses the camera once the selection has reached maxSelectable, since a capture would add
     * one more item; the photo comes back through REQUEST_CODE_CAPTURE in onActivityResult.
     */
    private void openCamera() {
        if (selectedCollection.count() >= SelectionSpec.getInstance().maxSelectable) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.matisse_upper_limit));
            return;
        }
        // mediaStoreCompat is only built in initViews when spec.capture is on, so otherwise this
        // method does nothing past the limit check.
        if (mediaStoreCompat != null) {
            SplashAdManager.enabled = false;
            mediaStoreCompat.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
        }
    }

    /**
     * Builds the screen and wires all listeners; it must run only once storage access is granted,
     * either from onCreate or from onRequestPermissionsResult.
     */
    private void initViews() {
        setupLayout();
        // setupLayout has just started the enter slide, so this close skips the exit slide.
        if (!spec.enabled) {
            setResult(RESULT_CANCELED);
            finishWithoutAnimation();
            return;
        }

        // Capture needs a CaptureStrategy in the spec; without one the picker stops with a
        // RuntimeException rather than failing later in the camera flow.
        if (spec.capture) {
            mediaStoreCompat = new MediaStoreCompat(this);
            if (spec.captureStrategy == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            mediaStoreCompat.setCaptureStrategy(spec.captureStrategy);
        }

        ImageView clsoeButton = (ImageView) rootView.findViewById(R.id.matisse_close);
        applyButton = (TextView) rootView.findViewById(R.id.button_apply);
        mediaContainer = rootView.findViewById(R.id.container);
        bottomToolbar = rootView.findViewById(R.id.bottom_toolbar);
        emptyView = rootView.findViewById(R.id.empty_view);
        originalLayout = rootView.findViewById(R.id.originalLayout);
        originalCheck = rootView.findViewById(R.id.original);

        clsoeButton.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_close, ResourceUtil.getColor(R.color.Text_80)));
        originalLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        clsoeButton.setOnClickListener(this);

        // Single-select mode hides the whole bottom bar with the apply button and adds bottom
        // padding to the grid instead.
        applyButton.setVisibility(spec.singleSelectMode ? View.GONE : View.VISIBLE);
        bottomToolbar.setVisibility(!spec.singleSelectMode ? View.VISIBLE : View.GONE);
        mediaContainer.setPadding(0, 0, 0, spec.singleSelectMode ? ResourceUtil.getDimen(R.dimen.dp_24) : 0);

        // The selection and the original-size flag must be restored before updateApplyButton,
        // which reads both.
        selectedCollection.onCreate(savedState);
        selectedCollection.setDefaultCollectionType(SelectionSpec.getInstance().defaultCollectionType);
        if (savedState != null) {
            originalEnabled = savedState.getBoolean(STATE_CHECK_STATE);
        }
        updateApplyButton();
        // The adapter starts with no cursor; onAlbumLoad swaps the loaded cursor in, so it must
        // exist before albumCollection.load() runs.
        albumAdapter = new AlbumListAdapter(this, null, false);
        albumPopup = new AlbumPopup(this);
        albumAdapter.setSelectedId("-1");
        // Picking an album in the popup stores the index in AlbumCollection, so it survives state
        // saving, then rebuilds the grid for that album.
        albumPopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                albumCollection.setStateCurrentSelection(position);

                // Album.valueOf reads the row the cursor is on, so the cursor must be moved to the
                // picked position first.
                albumAdapter.getCursor().moveToPosition(position);
                Album album = Album.valueOf(albumAdapter.getCursor());

                albumAdapter.setSelectedId(album.getId());
                // For the "all" album with capture on, addCaptureCount is applied before the album
                // is shown; onAlbumLoad does the same for the first album shown.
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }
                showAlbumContent(album);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        albumPopup.bindViews(findViewById(R.id.half_title),
                findViewById(R.id.iv_select_album_arrow),
                findViewById(R.id.view_select_album_mask));
        albumPopup.setAnchorView(findViewById(R.id.layout_title));
        albumPopup.setAdapter(albumAdapter);
        // Album loading starts last, after every view and the adapter it feeds are in place; the
        // saved album index is restored before the load so onAlbumLoad reopens it.
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedState);
        albumCollection.load();
    }


    /**
     * Counts selected images, but not videos, whose size in MB from PhotoMetadataUtils is above
     * spec.maxImageSize; equal sizes do not count.
     */
    private int countOversizedImages() {
        int count = 0;
        for (int i = 0, selectedCount = selectedCollection.count(); i < selectedCount; i++) {
            Item item = selectedCollection.asList().get(i);
            if (item.isImage()) {
                float size = PhotoMetadataUtils.getSizeInMB(item.size);
                if (size > spec.maxImageSize) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Builds the view tree in code: an optional rounded snapshot of the previous screen, a
     * clickable mask above it, and the inflated picker layout on top, offset by contentTopMargin.
     * It ends by starting the enter slide.
     */
    @SuppressLint("InflateParams")
    private void setupLayout() {
        Bitmap bitmap = null;
        // The snapshot is taken only when the current activity, which is still the caller at this
        // point, is a BaseActivity.
        if (AbsAppHelper.getCurActivity() instanceof BaseActivity) {
            bitmap = DrawableUtil.captureBitmap(((BaseActivity) AbsAppHelper.getCurActivity()).getWindow().getDecorView());
            useBackgroundSnapshot = !ImageUtil.isRecycle(bitmap) && spec.snapshotEnabled;
        }

        int statusBarHeight = BarUtil.getStatusBarHeight();
        FrameLayout rootContainer = new FrameLayout(this);


        if (useBackgroundSnapshot && bitmap != null) {
            rootContainer.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_GeneralBg));

            backgroundImage = new RoundImageView(this);
            backgroundImage.setCornerRadius(3 * Dimens.BASE_UNIT);
            backgroundImage.setImageBitmap(bitmap);
            // For a 2000 px snapshot and an 80 px status bar this gives 1920 / 2000 = 0.96. The
            // pivot is set at the bottom centre, so the shrunk snapshot leaves a gap at the top as
            // tall as the status bar.
            scaleRatio = (float) (bitmap.getHeight() - statusBarHeight) / (float) bitmap.getHeight() + 0.0f;
            backgroundImage.setPivotY(bitmap.getHeight());
            backgroundImage.setPivotX(bitmap.getWidth() / 2.0f);

            rootContainer.addView(backgroundImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        maskView = new View(this);
        maskView.setBackgroundColor(ResourceUtil.getColor(R.color.GeneralMaskLight));
        // A clickable mask takes touches meant for the snapshot underneath, so they do not fall
        // through it.
        maskView.setClickable(true);
        rootContainer.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With no snapshot scaleRatio is 0, so the factor falls back to 1. Example: a 100 px title
        // bar, an 80 px status bar and ratio 0.96 give (180 × 0.96) truncated to 172, so
        // contentTopMargin is 80 + 172 = 252.
        int marginTop = (int) ((ResourceUtil.getDimen(R.dimen.titlebar_height) + statusBarHeight) * ((scaleRatio > 0) ? scaleRatio : 1));
        contentTopMargin = statusBarHeight + marginTop;
        contentLayoutParams.topMargin = contentTopMargin;

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_matisse, null);
        ((ImageView) rootView.findViewById(R.id.iv_test)).setImageBitmap(bitmap);
        rootContainer.addView(rootView, contentLayoutParams);
        setContentView(rootContainer);

        BarUtil.setStatusBarImmersive(this, false);
        animateContent(true);
    }


    /**
     * Puts the album cursor into the popup's adapter and, on a later turn of the main thread,
     * opens the album at the collection's current selection.
     */
    @Override
    public void onAlbumLoad(Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        // select default album.
        final Cursor finalCursor = cursor;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The runnable moves the shared cursor to the stored index before reading an Album
                // from it, just as the popup listener does.
                finalCursor.moveToPosition(albumCollection.getCurrentSelection());
                albumPopup.selectIndex(MatisseActivity.this, albumCollection.getCurrentSelection());
                Album album = Album.valueOf(finalCursor);
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }

                showAlbumContent(album);
            }
        });

    }

    /**
     * Drops the adapter's cursor when the album loader resets.
     */
    @Override
    public void onAlbumReset() {
        albumAdapter.swapCursor(null);
    }


    /**
     * Every close path, including onBackPressed and the apply button, goes through here and slides
     * the content out first.
     */
    @Override
    public void finish() {
        finishWithAnimation();
    }

    /**
     * 查看图片
     */
    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        // Opens the preview screen with the album, the tapped item, the current selection and the
        // original-size flag; its answer returns under REQUEST_CODE_PREVIEW.
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectedCollection.asBundle());
        intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalEnabled);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * Gives MediaSelectionFragment the same selection object this activity reads, so both see
     * every change.
     */
    @Override
    public SelectedItemCollection getSelectedItemCollection() {
        return selectedCollection;
    }

    /**
     * Called when the selection changes; it refreshes the button and, if set, passes the new uris
     * and paths to the spec's onSelectedListener.
     */
    @Override
    public void onUpdate() {
        // update button text and enable status
        updateApplyButton();

        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(
                    selectedCollection.asUriList(), selectedCollection.asPathList());
        }
    }

    /**
     * Opens the camera only if the permission is already held; otherwise it shows a dialog that
     * opens the app settings when the dialog reports index 11.
     */
    @Override
    public void onCapture() {
        if (PermissionUtil.hasPermission(cameraPermission)) {
            openCamera();
        } else {
            DialogBuilder confirm = new DialogBuilder();
            confirm.show(this,
                    ResourceUtil.getString(R.string.permission_request_camera),
                    ResourceUtil.getString(R.string.permission_setting));
            confirm.setCallback((index, tag) -> {
                if (index == 11) {
                    PermissionUtil.startAppSettings(this, ToastUtil.getPackageName());
                }
            });
        }
    }

    /**
     * Compresses the item's file and then crops it; the crop result returns under
     * UCrop.REQUEST_CROP.
     */
    @Override
    public void onCropRequested(Item item) {
        String path = item.getPath();
        compressAndCrop(path);
    }

    /**
     * Any result other than RESULT_OK, including a cancelled camera or crop, is ignored and the
     * picker stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The preview returns its selection in a bundle. If the user applied there, the picker
        // returns that selection at once; otherwise the selection and grid are synced with it.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            Bundle bundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = bundle.getParcelableArrayList("state_selection");
            originalEnabled = data.getBooleanExtra("extra_result_original_enable", false);
            int collectionType = bundle.getInt("state_collection_type", 0);
            if (data.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                // A null selection still produces an apply result, with empty uri and path lists.
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        selectedPaths.add(item.mPath);
                    }
                }
                result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
                result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
                result.putParcelableArrayListExtra(EXTRA_RESULT_ITEM, selected);
                result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalEnabled);

                setResult(RESULT_OK, result);
                finish();
            } else {
                selectedCollection.restoreSelection(selected, collectionType);

                Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(
                        MediaSelectionFragment.class.getSimpleName());
                if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) mediaSelectionFragment).refreshMediaGrid();
                }
                // applyButton is null if initViews never ran, so the refresh is skipped then.
                if (applyButton != null) {
                    updateApplyButton();
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            if (mediaStoreCompat == null) {
                LogUtil.e("Matisse", "mMediaStoreCompat is null");
                return;
            }
            Uri originContentUri = mediaStoreCompat.getCurrentPhotoUri();
            String originPath = mediaStoreCompat.getCurrentPhotoPath();

            // In single-select mode the photo goes to compress and crop; the picker closes later
            // from the crop branch, not here.
            if (spec.singleSelectMode) {
                compressAndCrop(originPath);
                return;
            }
            // The new photo becomes an Item with id -2 and a JPEG mime type, built from the uri
            // and path that mediaStoreCompat recorded for the capture.
            Item item = new Item();
            item.id = -2L;
            item.uri = originContentUri;
            item.mimeType = "image/jpeg";
            item.mPath = originPath;
            // EXTRA_RESULT_ITEM carries the earlier selection plus the new photo, while the uri
            // and path lists carry only the new photo.
            ArrayList<Item> items = new ArrayList<>(selectedCollection.asList());
            items.add(item);
            ArrayList<Uri> selectedUris = new ArrayList<>();
            selectedUris.add(originContentUri);

            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.add(originPath);

            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
            result.putParcelableArrayListExtra(EXTRA_RESULT_ITEM, items);

            setResult(RESULT_OK, result);

            // Below Lollipop the read and write grant on the photo uri is revoked here, once the
            // capture has finished.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                revokeUriPermission(originContentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Hands the saved photo's path to SingleMediaScanner before closing; its callback only
            // logs.
            new SingleMediaScanner(this.getApplicationContext(), originPath, new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinish() {
                    LogUtil.i("SingleMediaScanner", "scan finish!");
                }
            });

            finish();

        } else if (requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            LogUtil.i("output", "output!" + resultUri);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_CROP_URI, resultUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Marks the result cancelled before the default handling, which calls the overridden finish()
     * and so slides out.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Handles three views: the apply button returns the whole selection with the original flag,
     * the original row toggles that flag, and the close button closes the picker with the
     * animation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_apply) {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION,
                    (ArrayList) selectedCollection.asUriList());
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH,
                    (ArrayList) selectedCollection.asPathList());
            result.putParcelableArrayListExtra(EXTRA_RESULT_ITEM,
                    selectedCollection.asList());

            result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalEnabled);
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.originalLayout) {
            // The original-size option cannot be turned on while any selected image is too large;
            // the dialog is shown and the flag stays as it was.
            int count = countOversizedImages();
            if (count > 0) {
                String s = "照片太大了";
                IncapableDialog.newInstance("", s)
                        .show(getSupportFragmentManager(),
                                IncapableDialog.class.getName());

                return;
            }

            originalEnabled = !originalEnabled;
            originalCheck.setChecked(originalEnabled);
            // The spec's onCheckStateListener, if set, is told each time the flag is toggled.
            if (spec.onCheckStateListener != null) {
                spec.onCheckStateListener.onCheckStateChanged(originalEnabled);
            }
        } else if (v.getId() == R.id.matisse_close) {
            finish();
        }
    }

    /**
     * Reads the spec first, then builds the screen only when no storage permission is denied;
     * otherwise it asks for the denied ones and initViews runs from the permission result.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();

        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(storagePermissions);
        if (deniedPermissions.length == 0) {
            initViews();
        } else {
            requestStoragePermission(deniedPermissions);
        }
    }

    /**
     * Clears the listeners held by the SelectionSpec singleton so the spec no longer holds this
     * screen's callbacks after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        spec.onCheckStateListener = null;
        spec.onSelectedListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.verifyPermissions(grantResults)) {
            if (requestCode == 1) {
                initViews();
            } else {
                openCamera();
            }
        } else {
            // When the system will not show its own prompt again, a dialog offers the app settings
            // (index 11). For storage the picker closes after any choice in that dialog.
            if (!PermissionUtil.shouldShowRationale(this, permissions)) {
                DialogBuilder confirm = new DialogBuilder();

                confirm.show(this, requestCode == 1 ? ResourceUtil.getString(R.string.permission_request_file)
                        : ResourceUtil.getString(R.string.permission_request_camera), ResourceUtil.getString(R.string.permission_setting));
                confirm.setCallback((index, tag) -> {
                    if (index == 11) {
                        PermissionUtil.startAppSettings(this, getPackageName());
                    }

                    if (requestCode == 1) {
                        finishWithoutAnimation();
                    }
                });
            } else if (requestCode == 1) {
                finishWithoutAnimation();
            }
        }
    }

    /**
     * Saves the selection, the album index and the original flag; initViews reads all three back
     * from savedState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedCollection.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CHECK_STATE, originalEnabled);
    }

    /**
     * Closes the picker when the spec has been turned off by the time the activity becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!spec.enabled) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Turns a file path into a compressed file and passes its file uri to startCrop; a path that
     * FileUtil cannot resolve is only logged. Compression errors are not handled here.
     */
    public void compressAndCrop(String path) {
        File inputFile = FileUtil.getFile(path);
        if (inputFile == null) {
            LogUtil.e("compression", "file is null");
            return;
        }
        DrawableUtil.compressImage(inputFile, new FileUploadListener() {
            @Override
            public void onSuccess(File file, int progress) {
                LogUtil.i("compression", " 压缩后大小 " + file.length());
                Uri uri = Uri.fromFile(file);
                startCrop(uri);
            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * Starts a square crop of at most 1080 × 1080 px, written to a file named from the current
     * time in milliseconds. On API 29 and up the file goes in the public Pictures folder, below
     * that in the app cache.
     */
    public void startCrop(Uri inputFile) {
        long time = DateUtil.getNowMills();
        String fileName = time + "_read_crop_headimg.jpg";
        File outputFile;
        if (Build.VERSION.SDK_INT >= 29) {
            String dircameraPicture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            outputFile = new File(dircameraPicture, fileName);
        } else {
            outputFile = new File(this.getCacheDir(), fileName);
        }
        final Uri outUri = Uri.fromFile(outputFile);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle("裁剪");
        options.setToolbarCancelDrawable(R.drawable.ic_close);
        options.setToolbarWidgetColor(0xFFFFFFFF);
        options.setAllowedGestures(1, 0, 1); // 图片支持滑动
        options.setHideBottomControls(true); // 隐藏底部控制
        options.setShowCropGrid(false); // 不显示中间网格
        options.setShowCropFrame(true); // 显示边框
        options.setMaxScaleMultiplier(5);
        options.setImageToCropBoundsAnimDuration(350); // 图片还原动画
        options.setToolbarColor(ResourceUtil.getColor(R.color.Bg_GeneralBg)); // 工具栏背景
        options.setStatusBarColor(ResourceUtil.getColor(R.color.Bg_GeneralBg)); // 状态栏背景
        options.setCropFrameColor(ResourceUtil.getColor(R.color.DividedLine)); // 裁剪页面边框
        // The output uri is fixed here, and UCrop.getOutput reads it back in onActivityResult.
        UCrop ucrop = UCrop.of(inputFile, outUri);
        ucrop.withAspectRatio(1, 1); // 裁剪比例为1:1
        ucrop.withMaxResultSize(1080, 1080); // 裁剪尺寸
        ucrop.withOptions(options); // 导入各种参数
        ucrop.start(this);
    }
}
