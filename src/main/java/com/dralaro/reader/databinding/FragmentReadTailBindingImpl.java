/*
 * Builds the fragment_read_tail binding. A static table assigns 62 view ids to slots 1 to 62 of an
 * array, and mapBindings fills that array by walking the inflated tree. The second constructor
 * then casts each slot to its view type and passes them in the superclass's parameter order, with
 * the root in slot 0. The layout declares no variables, observables or expressions, so the rebind
 * cycle only moves a dirty flag between 1 and 0 and never touches a view.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;

public class FragmentReadTailBindingImpl extends FragmentReadTailBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers are positions in the bindings array, not view ids. Editing this table means
        // editing the matching index in the super call below, or a view lands in the wrong field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_switch, 3);
        sViewsWithIds.put(R.id.switchView, 4);
        sViewsWithIds.put(R.id.scrollview, 5);
        sViewsWithIds.put(R.id.ll_min_height, 6);
        sViewsWithIds.put(R.id.iv_text, 7);
        sViewsWithIds.put(R.id.tv_point, 8);
        sViewsWithIds.put(R.id.ll_point, 9);
        sViewsWithIds.put(R.id.iv_right, 10);
        sViewsWithIds.put(R.id.sv_point, 11);
        sViewsWithIds.put(R.id.flowLayout_topic, 12);
        sViewsWithIds.put(R.id.ll_hot_topic, 13);
        sViewsWithIds.put(R.id.tv_hot_topic_title, 14);
        sViewsWithIds.put(R.id.tv_hot_topic_number, 15);
        sViewsWithIds.put(R.id.iv_hot_topic, 16);
        sViewsWithIds.put(R.id.tv_hot_topic_content, 17);
        sViewsWithIds.put(R.id.adverPicItemView, 18);
        sViewsWithIds.put(R.id.readTailBookCardView, 19);
        sViewsWithIds.put(R.id.ll_hot_discuss, 20);
        sViewsWithIds.put(R.id.ll_hot_discuss_top, 21);
        sViewsWithIds.put(R.id.tv_discuss_number, 22);
        sViewsWithIds.put(R.id.iv_discuss_number, 23);
        sViewsWithIds.put(R.id.viewPage, 24);
        sViewsWithIds.put(R.id.iv_1, 25);
        sViewsWithIds.put(R.id.iv_2, 26);
        sViewsWithIds.put(R.id.iv_3, 27);
        sViewsWithIds.put(R.id.tv_public_post, 28);
        sViewsWithIds.put(R.id.tv_to_review, 29);
        sViewsWithIds.put(R.id.ticketFansView, 30);
        sViewsWithIds.put(R.id.workView, 31);
        sViewsWithIds.put(R.id.ll_like, 32);
        // The like rows follow a fixed step of three: row n takes container 30 + 3n, cover 31 + 3n
        // and name 32 + 3n, so row 1 is 33, 34, 35 and row 4 is 42, 43, 44.
        sViewsWithIds.put(R.id.ll_like_1, 33);
        sViewsWithIds.put(R.id.tv_like_cover_1, 34);
        sViewsWithIds.put(R.id.tv_like_bookname_1, 35);
        sViewsWithIds.put(R.id.ll_like_2, 36);
        sViewsWithIds.put(R.id.tv_like_cover_2, 37);
        sViewsWithIds.put(R.id.tv_like_bookname_2, 38);
        sViewsWithIds.put(R.id.ll_like_3, 39);
        sViewsWithIds.put(R.id.tv_like_cover_3, 40);
        sViewsWithIds.put(R.id.tv_like_bookname_3, 41);
        sViewsWithIds.put(R.id.ll_like_4, 42);
        sViewsWithIds.put(R.id.tv_like_cover_4, 43);
        sViewsWithIds.put(R.id.tv_like_bookname_4, 44);
        sViewsWithIds.put(R.id.ll_hot, 45);
        // Hot rows use the same step from a higher base: row n is 43 + 3n, 44 + 3n and 45 + 3n, so
        // row 1 is 46, 47, 48 and row 4 is 55, 56, 57.
        sViewsWithIds.put(R.id.ll_hot_1, 46);
        sViewsWithIds.put(R.id.tv_hot_cover_1, 47);
        sViewsWithIds.put(R.id.tv_hot_bookname_1, 48);
        sViewsWithIds.put(R.id.ll_hot_2, 49);
        sViewsWithIds.put(R.id.tv_hot_cover_2, 50);
        sViewsWithIds.put(R.id.tv_hot_bookname_2, 51);
        sViewsWithIds.put(R.id.ll_hot_3, 52);
        sViewsWithIds.put(R.id.tv_hot_cover_3, 53);
        sViewsWithIds.put(R.id.tv_hot_bookname_3, 54);
        sViewsWithIds.put(R.id.ll_hot_4, 55);
        sViewsWithIds.put(R.id.tv_hot_cover_4, 56);
        sViewsWithIds.put(R.id.tv_hot_bookname_4, 57);
        sViewsWithIds.put(R.id.tv_bottom_info, 58);
        sViewsWithIds.put(R.id.ll_bottom, 59);
        sViewsWithIds.put(R.id.tv_to_world, 60);
        sViewsWithIds.put(R.id.tv_book_detail, 61);
        sViewsWithIds.put(R.id.common_empty_view, 62);
    }

    public FragmentReadTailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 63 slots, one more than the highest index in the table; a smaller count would
        // make mapBindings write past the array's end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }

    public FragmentReadTailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the real view class at that slot, else construction fails with
        // ClassCastException. For example, bindings[62] is cast to CommonCompositeView and becomes
        // commonEmptyView, and bindings[0], the root, becomes rootLayout.
        super(bindingComponent, root, 0
                , (com.dralaro.reader.world.holder.AdverPicItemView) bindings[18]
                , (com.dralaro.reader.widget.view.CommonCompositeView) bindings[62]
                , (com.example.library.AutoFlowLayout) bindings[12]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[25]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[26]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[27]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[1]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[23]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[16]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[10]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[7]
                , (android.widget.LinearLayout) bindings[59]
                , (android.widget.LinearLayout) bindings[45]
                , (android.widget.LinearLayout) bindings[46]
                , (android.widget.LinearLayout) bindings[49]
                , (android.widget.LinearLayout) bindings[52]
                , (android.widget.LinearLayout) bindings[55]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[32]
                , (android.widget.LinearLayout) bindings[33]
                , (android.widget.LinearLayout) bindings[36]
                , (android.widget.LinearLayout) bindings[39]
                , (android.widget.LinearLayout) bindings[42]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[9]
                , (com.dralaro.reader.world.ui.view.ReadTailBookCardView) bindings[19]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ScrollView) bindings[5]
                , (com.dralaro.reader.user.ui.widget.StarView) bindings[11]
                , (com.dralaro.reader.widget.widget.SwitchView) bindings[4]
                , (com.dralaro.reader.world.holder.TicketFansItemView) bindings[30]
                , (android.widget.TextView) bindings[61]
                , (android.widget.TextView) bindings[58]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[48]
                , (android.widget.TextView) bindings[51]
                , (android.widget.TextView) bindings[54]
                , (android.widget.TextView) bindings[57]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[47]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[50]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[53]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[56]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[35]
                , (android.widget.TextView) bindings[38]
                , (android.widget.TextView) bindings[41]
                , (android.widget.TextView) bindings[44]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[34]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[37]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[40]
                , (com.dralaro.reader.widget.image.BookCoverView) bindings[43]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[60]
                , (com.dralaro.reader.widget.widget.BKNMiniViewpager) bindings[24]
                , (com.dralaro.reader.user.ui.holder.AuthorWorksView) bindings[31]
        );
        // Clears the root's plain view tag; setRootTag then records this binding on the root view,
        // so DataBindingUtil.getBinding can return it from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Instance initializers ran when super returned, setting mDirtyFlags to all ones.
        // invalidateAll now lowers it to 1 and asks for a rebind, which later calls
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // No expressions exist to evaluate, so a pass consists of marking the flag clean; the lock
        // is the same one invalidateAll and hasPendingBindings take.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from construction or any invalidateAll until the next executeBindings
        // clears the flag; only the read is locked.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables; the value is not stored and true is returned for any
        // id.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // Called outside the lock, after the flag is set, so a scheduled pass finds the binding
        // dirty.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observed fields nothing is registered, so no change can trigger a rebind.
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
