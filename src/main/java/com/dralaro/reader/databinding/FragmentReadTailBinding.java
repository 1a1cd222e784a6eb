/*
 * Exposes the 63 views of the fragment_read_tail layout as final typed fields. It also gives
 * static ways to get such a binding, by inflating that layout or by wrapping a view already
 * inflated from it. A subclass finds the views and passes them all at once into the constructor,
 * which stores each in its field; nothing here reassigns them. The overloads without a component
 * fetch the default one from DataBindingUtil and forward to the overloads that take one. Those
 * call ViewDataBinding with R.layout.fragment_read_tail.
 */
package com.dralaro.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.holder.AuthorWorksView;
import com.dralaro.reader.user.ui.widget.StarView;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNMiniViewpager;
import com.dralaro.reader.widget.widget.SwitchView;
import com.dralaro.reader.world.holder.AdverPicItemView;
import com.dralaro.reader.world.holder.TicketFansItemView;
import com.dralaro.reader.world.ui.view.ReadTailBookCardView;
import com.example.library.AutoFlowLayout;

public abstract class FragmentReadTailBinding extends ViewDataBinding {
    /**
     * Each field is set once in the constructor from one slot of the subclass's bindings array;
     * this one comes from slot 18, the view with id R.id.adverPicItemView.
     */
    @NonNull
    public final AdverPicItemView adverPicItemView;

    /**
     * Filled from slot 62, the last of the 63 slots, id R.id.common_empty_view.
     */
    @NonNull
    public final CommonCompositeView commonEmptyView;

    /**
     * Taken from slot 12, id R.id.flowLayout_topic.
     */
    @NonNull
    public final AutoFlowLayout flowLayoutTopic;

    /**
     * ivOne, ivTwo and ivThree hold the views with ids R.id.iv_1, iv_2 and iv_3, slots 25 to 27.
     * They share a type, so swapping two of them in the constructor call would still compile.
     */
    @NonNull
    public final BKNImageView ivOne;

    @NonNull
    public final BKNImageView ivTwo;

    @NonNull
    public final BKNImageView ivThree;

    /**
     * Slot 1, id R.id.iv_back; the same id is in the fragment_rank table, but each binding only
     * searches its own inflated tree.
     */
    @NonNull
    public final BKNImageView ivBack;

    @NonNull
    public final BKNImageView ivDiscussNumber;

    @NonNull
    public final BKNImageView ivHotTopic;

    @NonNull
    public final BKNImageView ivRight;

    @NonNull
    public final BKNImageView ivText;

    @NonNull
    public final LinearLayout llBottom;

    /**
     * llHot is the container at slot 45; llHot1 to llHot4 sit at slots 46, 49, 52 and 55, each
     * followed by its cover and book-name views.
     */
    @NonNull
    public final LinearLayout llHot;

    @NonNull
    public final LinearLayout llHot1;

    @NonNull
    public final LinearLayout llHot2;

    @NonNull
    public final LinearLayout llHot3;

    @NonNull
    public final LinearLayout llHot4;

    @NonNull
    public final LinearLayout llHotDiscuss;

    @NonNull
    public final LinearLayout llHotDiscussTop;

    @NonNull
    public final LinearLayout llHotTopic;

    /**
     * llLike is at slot 32, with llLike1 to llLike4 at 33, 36, 39 and 42, the same three-slot step
     * as the hot rows.
     */
    @NonNull
    public final LinearLayout llLike;

    @NonNull
    public final LinearLayout llLike1;

    @NonNull
    public final LinearLayout llLike2;

    @NonNull
    public final LinearLayout llLike3;

    @NonNull
    public final LinearLayout llLike4;

    @NonNull
    public final LinearLayout llMinHeight;

    @NonNull
    public final LinearLayout llPoint;

    @NonNull
    public final ReadTailBookCardView readTailBookCardView;

    /**
     * Slot 0: the root of the inflated layout, which has no entry in the subclass's id table.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A ScrollView, matched through R.id.scrollview (lower-case v) at slot 5.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final StarView svPoint;

    @NonNull
    public final SwitchView switchView;

    @NonNull
    public final TicketFansItemView ticketFansView;

    @NonNull
    public final TextView tvBookDetail;

    @NonNull
    public final TextView tvBottomInfo;

    @NonNull
    public final TextView tvDiscussNumber;

    @NonNull
    public final TextView tvHotBookname1;

    @NonNull
    public final TextView tvHotBookname2;

    @NonNull
    public final TextView tvHotBookname3;

    @NonNull
    public final TextView tvHotBookname4;

    /**
     * tvHotCover1 to tvHotCover4 are BookCoverView instances, not TextViews, from slots 47, 50, 53
     * and 56; code that treats every tv field as text must leave them out.
     */
    @NonNull
    public final BookCoverView tvHotCover1;

    @NonNull
    public final BookCoverView tvHotCover2;

    @NonNull
    public final BookCoverView tvHotCover3;

    @NonNull
    public final BookCoverView tvHotCover4;

    @NonNull
    public final TextView tvHotTopicContent;

    @NonNull
    public final TextView tvHotTopicNumber;

    @NonNull
    public final TextView tvHotTopicTitle;

    @NonNull
    public final TextView tvLikeBookname1;

    @NonNull
    public final TextView tvLikeBookname2;

    @NonNull
    public final TextView tvLikeBookname3;

    @NonNull
    public final TextView tvLikeBookname4;

    /**
     * Also BookCoverView, from slots 34, 37, 40 and 43.
     */
    @NonNull
    public final BookCoverView tvLikeCover1;

    @NonNull
    public final BookCoverView tvLikeCover2;

    @NonNull
    public final BookCoverView tvLikeCover3;

    @NonNull
    public final BookCoverView tvLikeCover4;

    @NonNull
    public final TextView tvPoint;

    @NonNull
    public final TextView tvPublicPost;

    @NonNull
    public final TextView tvSwitch;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvToReview;

    @NonNull
    public final TextView tvToWorld;

    /**
     * A BKNMiniViewpager from slot 24, id R.id.viewPage, the same id the rank layout uses for its
     * BKNViewPager.
     */
    @NonNull
    public final BKNMiniViewpager viewPage;

    /**
     * Last constructor argument, from slot 31, id R.id.workView.
     */
    @NonNull
    public final AuthorWorksView workView;

    /**
     * Views bind to fields purely by argument position. Many neighbours share a type: eight
     * BKNImageView parameters in a row, then runs of LinearLayout and TextView. A reordered
     * argument therefore still compiles but puts the wrong view in a field, so keep this order in
     * step with the subclass's super call.
     */
    public FragmentReadTailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   AdverPicItemView adverPicItemView, CommonCompositeView commonEmptyView,
                                   AutoFlowLayout flowLayoutTopic, BKNImageView ivOne, BKNImageView ivTwo,
                                   BKNImageView ivThree, BKNImageView ivBack, BKNImageView ivDiscussNumber,
                                   BKNImageView ivHotTopic, BKNImageView ivRight, BKNImageView ivText,
                                   LinearLayout llBottom, LinearLayout llHot, LinearLayout llHot1,
                                   LinearLayout llHot2, LinearLayout llHot3, LinearLayout llHot4,
                                   LinearLayout llHotDiscuss, LinearLayout llHotDiscussTop, LinearLayout llHotTopic,
                                   LinearLayout llLike, LinearLayout llLike1, LinearLayout llLike2,
                                   LinearLayout llLike3, LinearLayout llLike4, LinearLayout llMinHeight,
                                   LinearLayout llPoint, ReadTailBookCardView readTailBookCardView,
                                   LinearLayout rootLayout, ScrollView scrollView, StarView svPoint,
                                   SwitchView switchView, TicketFansItemView ticketFansView, TextView tvBookDetail,
                                   TextView tvBottomInfo, TextView tvDiscussNumber, TextView tvHotBookname1,
                                   TextView tvHotBookname2, TextView tvHotBookname3, TextView tvHotBookname4,
                                   BookCoverView tvHotCover1, BookCoverView tvHotCover2, BookCoverView tvHotCover3,
                                   BookCoverView tvHotCover4, TextView tvHotTopicContent, TextView tvHotTopicNumber,
                                   TextView tvHotTopicTitle, TextView tvLikeBookname1, TextView tvLikeBookname2,
                                   TextView tvLikeBookname3, TextView tvLikeBookname4, BookCoverView tvLikeCover1,
                                   BookCoverView tvLikeCover2, BookCoverView tvLikeCover3,
                                   BookCoverView tvLikeCover4, TextView tvPoint, TextView tvPublicPost,
                                   TextView tvSwitch, TextView tvTitle, TextView tvToReview, TextView tvToWorld,
                                   BKNMiniViewpager viewPage, AuthorWorksView workView) {
        // The base class records the component, root and observed-field count (0 from the
        // subclass) before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.adverPicItemView = adverPicItemView;
        this.commonEmptyView = commonEmptyView;
        this.flowLayoutTopic = flowLayoutTopic;
        this.ivOne = ivOne;
        this.ivTwo = ivTwo;
        this.ivThree = ivThree;
        this.ivBack = ivBack;
        this.ivDiscussNumber = ivDiscussNumber;
        this.ivHotTopic = ivHotTopic;
        this.ivRight = ivRight;
        this.ivText = ivText;
        this.llBottom = llBottom;
        this.llHot = llHot;
        this.llHot1 = llHot1;
        this.llHot2 = llHot2;
        this.llHot3 = llHot3;
        this.llHot4 = llHot4;
        this.llHotDiscuss = llHotDiscuss;
        this.llHotDiscussTop = llHotDiscussTop;
        this.llHotTopic = llHotTopic;
        this.llLike = llLike;
        this.llLike1 = llLike1;
        this.llLike2 = llLike2;
        this.llLike3 = llLike3;
        this.llLike4 = llLike4;
        this.llMinHeight = llMinHeight;
        this.llPoint = llPoint;
        this.readTailBookCardView = readTailBookCardView;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.svPoint = svPoint;
        this.switchView = switchView;
        this.ticketFansView = ticketFansView;
        this.tvBookDetail = tvBookDetail;
        this.tvBottomInfo = tvBottomInfo;
        this.tvDiscussNumber = tvDiscussNumber;
        this.tvHotBookname1 = tvHotBookname1;
        this.tvHotBookname2 = tvHotBookname2;
        this.tvHotBookname3 = tvHotBookname3;
        this.tvHotBookname4 = tvHotBookname4;
        this.tvHotCover1 = tvHotCover1;
        this.tvHotCover2 = tvHotCover2;
        this.tvHotCover3 = tvHotCover3;
        this.tvHotCover4 = tvHotCover4;
        this.tvHotTopicContent = tvHotTopicContent;
        this.tvHotTopicNumber = tvHotTopicNumber;
        this.tvHotTopicTitle = tvHotTopicTitle;
        this.tvLikeBookname1 = tvLikeBookname1;
        this.tvLikeBookname2 = tvLikeBookname2;
        this.tvLikeBookname3 = tvLikeBookname3;
        this.tvLikeBookname4 = tvLikeBookname4;
        this.tvLikeCover1 = tvLikeCover1;
        this.tvLikeCover2 = tvLikeCover2;
        this.tvLikeCover3 = tvLikeCover3;
        this.tvLikeCover4 = tvLikeCover4;
        this.tvPoint = tvPoint;
        this.tvPublicPost = tvPublicPost;
        this.tvSwitch = tvSwitch;
        this.tvTitle = tvTitle;
        this.tvToReview = tvToReview;
        this.tvToWorld = tvToWorld;
        this.viewPage = viewPage;
        this.workView = workView;
    }

    @NonNull
    public static FragmentReadTailBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentReadTailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot) {
        // attachToRoot true adds the inflated tree to root; false with a non-null root only
        // borrows its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentReadTailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.fragment_read_tail and returns the binding created for it.
        return ViewDataBinding.<FragmentReadTailBinding>inflateInternal(inflater, R.layout.fragment_read_tail, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentReadTailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the returned root is detached and its layout_ attributes
        // have no parent to apply against yet.
        return ViewDataBinding.<FragmentReadTailBinding>inflateInternal(inflater, R.layout.fragment_read_tail, null, false, component);
    }

    public static FragmentReadTailBinding bind(@NonNull View view) {
        // Uses the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentReadTailBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast, so the view must be the root of a fragment_read_tail inflation; a
        // binding of another class would throw ClassCastException here.
        return (FragmentReadTailBinding) bind(component, view, R.layout.fragment_read_tail);
    }
}
