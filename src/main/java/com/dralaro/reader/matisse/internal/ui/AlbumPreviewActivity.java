/*
 * Shows an album's images in a full-screen pager with a check mark and an apply button. The
 * selection comes from saved state when the activity is recreated, otherwise from the picker's
 * extra_default_bundle, and is held in SelectedItemCollection. Every page change or toggle runs
 * updateViews to refresh the check and the button. Apply and back both return RESULT_OK with the
 * current selection, differing only in the apply flag, and the original flag is passed back
 * unchanged.
 */
package com.dralaro.reader.matisse.internal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.matisse.internal.entity.Album;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.matisse.internal.ui.widget.CheckRadioView;
import com.dralaro.reader.widget.scrollpaging.interfaca.SimplePageChangeListener;

import java.util.List;

import app.router.ToastUtil;
import collection.SelectedItemCollection;
import selection.SelectionSpec;

/**
 * Large view of an album's images from the picker: swipe, check or uncheck the one shown, apply.
 * Answers the picker with the selection (extra_result_bundle), whether to apply at once and the
 * original flag.
 */
public class AlbumPreviewActivity extends AppCompatActivity {
    /**
     * Created along with the activity; onCreate fills it, and its contents go into the result and
     * the saved state.
     */
    public SelectedItemCollection selectedCollection = new SelectedItemCollection(this);
    public List<Item> items;
    public ViewPager pager;
    public CheckRadioView checkView;
    public TextView applyButton;
    public boolean originalEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Saved state takes priority over the intent, so toggles made before recreation are kept.
        selectedCollection.onCreate(savedInstanceState != null ? savedInstanceState : intent.getBundleExtra("extra_default_bundle"));
        originalEnabled = intent.getBooleanExtra("extra_result_original_enable", false);
        Album album = intent.getParcelableExtra("extra_album");
        // Loaded before the pager is built, since the adapter's count reads this list.
        items = MediaSelectionFragment.loadItems(this, album);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new ImageView, loaded through the spec's image engine with the
                // container height as the size argument; destroyItem removes it, so views are not
                // reused.
                ImageView image = new ImageView(container.getContext());
                SelectionSpec.getInstance().imageEngine.loadDrawable(container.getContext(), container.getHeight(), null,
                        image, items.get(position).getContentUri());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager);

        checkView = new CheckRadioView(this, null);
        // 24dp sets the check's width, height and margins, and the button's padding.
        int size = getResources().getDimensionPixelSize(R.dimen.dp_24);
        FrameLayout.LayoutParams checkLp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        checkLp.setMargins(size, size, size, size);
        root.addView(checkView, checkLp);
        checkView.setOnClickListener(v -> toggleCurrent());

        applyButton = new TextView(this);
        applyButton.setTextColor(0xFFFFFFFF);
        applyButton.setPadding(size, size, size, size);
        root.addView(applyButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Apply passes true; back passes false.
        applyButton.setOnClickListener(v -> sendBackResult(true));
        setContentView(root);

        pager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // indexOf relies on Item.equals comparing ids, since the extra is a parceled copy; a
        // missing or unknown item gives -1, which Math.max turns into the first page.
        int index = items.indexOf(intent.<Item>getParcelableExtra("extra_item"));
        pager.setCurrentItem(Math.max(index, 0), false);
        // Called directly because setCurrentItem on a fresh pager may not fire onPageSelected, for
        // example when the start page is 0.
        updateViews();
    }

    private void toggleCurrent() {
        // With no items there is no current page to toggle.
        if (items.isEmpty()) {
            return;
        }
        Item item = items.get(pager.getCurrentItem());
        if (selectedCollection.isSelected(item)) {
            selectedCollection.remove(item);
        } else if (!selectedCollection.add(item)) {
            ToastUtil.showToast(R.string.matisse_upper_limit);
        }
        updateViews();
    }

    private void updateViews() {
        // The check follows the shown item; the button is enabled only when at least one item is
        // selected, and its label fills in the count and maxSelectable, e.g. 2 and 9.
        checkView.setChecked(!items.isEmpty() && selectedCollection.isSelected(items.get(pager.getCurrentItem())));
        int count = selectedCollection.count();
        applyButton.setEnabled(count > 0);
        applyButton.setText(getString(R.string.matisse_button_apply, count, SelectionSpec.getInstance().maxSelectable));
    }

    /**
     * RESULT_OK in both cases, so the picker always receives the latest selection; the apply flag
     * tells the apply button apart from back.
     */
    public void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectedCollection.asBundle());
        intent.putExtra("extra_result_apply", apply);
        intent.putExtra("extra_result_original_enable", originalEnabled);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back is not a cancel: it returns the selection with apply set to false.
     */
    @Override
    public void onBackPressed() {
        sendBackResult(false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can prefer it over the intent bundle.
        selectedCollection.onSaveInstanceState(outState);
    }
}
