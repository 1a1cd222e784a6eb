/*
 * Builds and drives the end-of-book page shown when the reader turns past the last page.
 * onCreateView reads the book name, id and exit-animation flag from the arguments, inflates the
 * layout, wires every click handler, then asks the presenter to load the page and separately
 * queries the update-subscription status. The presenter answers through showLoading when loading
 * fails or showData on success. showData fills the fields that the click handlers and
 * onFragmentResult read later, so those handlers check for null and list sizes before use. The
 * star-status callback is shared by the status query and the subscription switch, so both paths
 * update the switch the same way.
 */
package com.dralaro.reader.world.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.FragmentReadTailBinding;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.world.adapter.FragmentReadTailPagerAdapter;
import com.dralaro.reader.world.ui.view.ReadTailTagView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import login.LoginChecker;
import bean.BookBean;
import app.bean.HotTalkBean;
import app.category.presenter.ReadTailPresenter;
import app.channel.item.PostItem;
import app.channel.item.ReviewItem;
import app.channel.item.TalkData;
import app.channel.loader.StatisticsUtil;
import res.Dimens;
import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import app.notify.BookUpdateNotify;
import app.notify.PushManager;
import app.router.RouteLauncher;
import app.widget.TagAdapter;

import java.util.ArrayList;

/**
 * @description 阅读器翻书到尾页
 */
public class ReadTailFragment extends BaseFragment<ReadTailPresenter> {
    public static final String NOTIFY_UPDATE_STATUS_ACTION = "NOTIFY_UPDATE_STATUS";

    /**
     * Argument key for the title text shown in tvTitle; read only once, in onCreateView.
     */
    public static final String BOOK_NAME_KEY = "book_name";
    /**
     * Argument key for the book id; Bundle.getInt yields 0 when the key is absent, and that 0
     * would then go into every route and tracking call that uses bookId.
     */
    public static final String BOOK_ID_KEY = "book_id";

    /**
     * Argument key for the flag that switches the back icon to a down arrow and makes finish()
     * play the slide-out-to-bottom transition; it defaults to false.
     */
    public static final String BOTTOM_IN_AND_OUT_KEY = "BUNDLE_BOTTOM_IN_AND_OUT";

    /**
     * Assigned in onCreateView before any listener or callback can run; all view access below goes
     * through it.
     */
    public FragmentReadTailBinding binding;
    public FragmentReadTailPagerAdapter pagerAdapter;
    /**
     * Index of the selected discussion page, kept in step by the ViewPager listener and used by
     * tvToReview to pick which topic to open.
     */
    public int currentPage = 0;
    /**
     * Width for each of the four covers in a row: the screen width minus a fixed dp_82 margin,
     * split four ways with integer division. For example, a 1080 px screen with dp_82 resolving to
     * 246 px gives (1080 - 246) / 4 = 208 px per cover.
     */
    public final int coverWidth = (ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_82)) / 4;
    public int bookId;
    public BookBean bookInfo;
    public String bookSource;
    /**
     * Shared by the initial status query and the subscription switch, so both keep the presenter's
     * result and the switch's checked state in step.
     */
    public BookUpdateNotify.UpdateCallback starStatusCallback = new BookUpdateNotify.UpdateCallback() {
        @Override
        public void onSuccess(boolean starStatus) {
            // The reply can arrive after the view is gone; returning here keeps it from touching a
            // detached presenter or a stale binding.
            if (!mPresenter.isViewAttached()) {
                return;
            }
            mPresenter.setResultUpdated(starStatus);
            binding.switchView.setChecked(starStatus);
        }
    };

    /**
     * Draft handed to the book-talk publish screen; while it is null, the star, score, text and
     * post entry points all do nothing.
     */
    public BookTalkPublishBean publishBean;
    /**
     * Kept from the last showData call so the four "guess you like" click handlers can find the
     * tapped book.
     */
    public ArrayList<BookBean> guessLikeBooks;
    public ArrayList<BookBean> hotRecommendBooks;
    public ArrayList<TopicBean> topics;
    /**
     * Non-null only after showData received reward data; onFragmentResult adds returned amounts to
     * the fans view only in that case.
     */
    public ReviewItem rewardInfo;
    public boolean bottomInAndOut;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before this fragment is shown; the calls below dereference the
        // bundle with no null check.
        Bundle bundle = getArguments();
        String bookName = bundle.getString(BOOK_NAME_KEY);
        bookId = bundle.getInt(BOOK_ID_KEY);
        bottomInAndOut = bundle.getBoolean(BOTTOM_IN_AND_OUT_KEY, false);
        // Inflated with attachToRoot false because the fragment returns the root view for the
        // framework to attach.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_read_tail, container, false);
        // Top padding equal to the status bar height keeps the header below the status bar.
        binding.rootLayout.setPadding(0, Dimens.statusBarHeight, 0, 0);

        if (bottomInAndOut) {
            binding.ivBack.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_arrow_down));
        }

        binding.tvTitle.setText(bookName);
        binding.ivHotTopic.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.Text_40)));
        binding.ivDiscussNumber.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.Text_40)));
        binding.ivRight.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.Text_40)));
        // Lets the content column fill at least the screen height minus dp_175, so short content
        // still reaches the bottom bar.
        binding.llMinHeight.setMinimumHeight(ScreenUtil.getScreenHeight() - ResourceUtil.getDimen(R.dimen.dp_175));

        // Created here but only given data and attached to the ViewPager once showData receives a
        // non-empty topic list.
        pagerAdapter = new FragmentReadTailPagerAdapter(getContext());

        // The eight cover views must have their width before showData calls setCover on them.
        binding.tvHotCover1.setCoverWidth(coverWidth);
        binding.tvHotCover2.setCoverWidth(coverWidth);
        binding.tvHotCover3.setCoverWidth(coverWidth);
        binding.tvHotCover4.setCoverWidth(coverWidth);

        binding.tvLikeCover1.setCoverWidth(coverWidth);
        binding.tvLikeCover2.setCoverWidth(coverWidth);
        binding.tvLikeCover3.setCoverWidth(coverWidth);
        binding.tvLikeCover4.setCoverWidth(coverWidth);

        // Runs after binding exists, because every handler is attached to a view in it.
        setupClickListeners();

        // Starts the load whose result comes back as showData, or as showLoading on failure.
        mPresenter.loadReadTail();
        // Runs alongside the page load; its result goes to starStatusCallback and sets the
        // subscription switch.
        BookUpdateNotify.queryStatus(starStatusCallback, bookId);
        return binding.getRoot();
    }

    /**
     * Despite the name, this hides the content and bottom bar and shows the empty view in its
     * error state with a retry that repeats the same presenter load.
     */
    public void showLoading() {
        binding.llBottom.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.GONE);
        binding.commonEmptyView.setVisibility(View.VISIBLE);
        binding.commonEmptyView.showError();
        binding.commonEmptyView.setOnRetryListener(() -> mPresenter.loadReadTail());
    }

    /**
     * Fills the whole page from one presenter result; every section is shown or hidden from its
     * own argument, so a null or too-short list hides that section instead of throwing.
     */
    @SuppressLint("SetTextI18n")
    public void showData(boolean finish, ArrayList<TalkData.TalkItem> tags, HotTalkBean hotTalkBean, ArrayList<TopicBean> topics,
                         ReviewItem rewardData, PostItem readState, BookBean bookInfo, String bookKey,
                         ArrayList<SimpleBookBean> books, boolean editor, ArrayList<BookBean> guessLikeBooks,
                         ArrayList<BookBean> hotRecommendBooks, BookTalkPublishBean publishBean) {
        binding.commonEmptyView.setVisibility(View.GONE);
        binding.llBottom.setVisibility(View.VISIBLE);
        binding.scrollView.setVisibility(View.VISIBLE);

        // These lists and the draft are kept in fields so the click handlers set up earlier read
        // the values from this call.
        this.guessLikeBooks = guessLikeBooks;
        this.hotRecommendBooks = hotRecommendBooks;
        this.publishBean = publishBean;
        this.rewardInfo = rewardData;
        // A finished book shows the rating entry and hides the topic, hot-talk, discussion and
        // update-subscription parts; an unfinished book does the reverse, with each part then
        // gated by its own data.
        if (finish) {
            // 完本
            binding.ivText.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_finish));
            // A fixed 0.4 alpha dims the finished-book image; the unfinished branch resets it to 1
            // so a later call with finish false does not stay dimmed.
            binding.ivText.setAlpha(0.4f);
            binding.llPoint.setVisibility(View.VISIBLE);
            binding.svPoint.setStarEnabled(true);
            binding.tvPoint.setVisibility(View.GONE);
            binding.flowLayoutTopic.setVisibility(View.GONE);
            binding.llHotTopic.setVisibility(View.GONE);
            binding.llHotDiscuss.setVisibility(View.GONE);
            binding.switchView.setVisibility(View.GONE);
            binding.tvSwitch.setVisibility(View.GONE);
        } else {
            binding.ivText.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_unfinish));
            binding.ivText.setAlpha(1f);
            binding.llPoint.setVisibility(View.GONE);
            binding.tvPoint.setVisibility(View.VISIBLE);
            binding.flowLayoutTopic.setVisibility(View.VISIBLE);
            binding.llHotTopic.setVisibility(View.VISIBLE);
            binding.llHotDiscuss.setVisibility(View.VISIBLE);
            // Tags appear as a flow layout only when there are at least two; with exactly one tag,
            // the hot-topic card below is the only place that can appear.
            if (tags != null && tags.size() > 1) {
                binding.flowLayoutTopic.setVisibility(View.VISIBLE);
                // Views are built lazily per position, and each tag click opens the talk result
                // page for that tag's id.
                binding.flowLayoutTopic.setAdapter(new TagAdapter(tags) {
                    @Override
                    public View getView(int position) {
                        return createTagView(tags.get(position).text);
                    }
                });
                binding.flowLayoutTopic.setOnTagClickListener((position, view) -> {
                    RouteLauncher.openTalkDetailResult(tags.get(position).id);
                });
            } else {
                binding.flowLayoutTopic.setVisibility(View.GONE);
            }
            // Shown only when a hot talk exists and the tag row is hidden (null, empty or single
            // tag), so the two never appear together.
            if (hotTalkBean != null && (tags == null || tags.size() <= 1)) {
                binding.llHotTopic.setVisibility(View.VISIBLE);
                binding.tvHotTopicTitle.setText(hotTalkBean.title);
                // The participant count is joined directly with a localized suffix string, for
                // example 25 followed by the suffix.
                binding.tvHotTopicNumber.setText(hotTalkBean.participantCount + ResourceUtil.getString(R.string.number_of_participants));
                binding.tvHotTopicContent.setText(hotTalkBean.content);
                binding.llHotTopic.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        RouteLauncher.openTalkDetailResult(hotTalkBean.talkId);
                    }
                });
            } else {
                binding.llHotTopic.setVisibility(View.GONE);
            }
            // A null or empty topic list hides the discussion carousel; topics is stored only in
            // this branch, so tvToReview keeps using the previous list or null.
            if (topics != null && topics.size() != 0) {
                binding.llHotDiscuss.setVisibility(View.VISIBLE);
                this.topics = topics;
                pagerAdapter.setData(topics);
                binding.viewPage.setAdapter(pagerAdapter);

                // Hides page dots to match the page count: one topic hides all three dots, two
                // topics hide the third, and three or more leave all dots as they are.
                switch (topics.size()) {
                    case 1:
                        binding.ivOne.setVisibility(View.INVISIBLE);
                        binding.ivTwo.setVisibility(View.INVISIBLE);
                        binding.ivThree.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        binding.ivThree.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                binding.llHotDiscuss.setVisibility(View.GONE);
            }
        }
        // The promotion item is hidden when readState is null; otherwise it is bound with the
        // presenter, which handles its actions.
        if (readState == null) {
            binding.adverPicItemView.setVisibility(View.GONE);
        } else {
            binding.adverPicItemView.setVisibility(View.VISIBLE);
            binding.adverPicItemView.bindData(readState, mPresenter);
        }

        // bookInfo and bookSource are updated only when a book is supplied, and onResume refreshes
        // the card only while it is visible.
        if (bookInfo == null) {
            binding.readTailBookCardView.setVisibility(View.GONE);
        } else {
            binding.readTailBookCardView.setVisibility(View.VISIBLE);
            binding.readTailBookCardView.bindData(bookInfo, bookKey, bookId, mPresenter);
            this.bookInfo = bookInfo;
            this.bookSource = bookKey;
        }
        // Also sets whether onFragmentResult can add to the fans view, through the rewardInfo
        // field assigned above.
        if (rewardData == null) {
            binding.ticketFansView.setVisibility(View.GONE);
        } else {
            binding.ticketFansView.setVisibility(View.VISIBLE);
            // The presenter's channel flag is passed so the fans view can pick its gendered
            // presentation.
            binding.ticketFansView.bindData(rewardData, mPresenter.isMaleChannel);
        }

        // The author works strip appears for any non-empty list; its "more" link uses the author
        // name of the first book.
        if (books != null && books.size() > 0) {
            binding.workView.bindData(books, ResourceUtil.getString(R.string.user_home_ta_book), editor, Dimens.defaultSpacing);
            binding.workView.moreView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openWorks(books.get(0).authorUserName);
                }
            });
            // The strip's own divider is hidden, and a rounded card background is applied so it
            // matches the other sections of this page.
            binding.workView.dividerView.setVisibility(View.GONE);
            binding.workView.setVisibility(View.VISIBLE);
            binding.workView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));
        } else {
            binding.workView.setVisibility(View.GONE);
        }
        // Needs at least four books because exactly four fixed slots are filled; any extra books
        // are ignored and three or fewer hide the whole row.
        if (guessLikeBooks != null && guessLikeBooks.size() >= 4) {
            binding.llLike.setVisibility(View.VISIBLE);
            binding.tvLikeCover1.setCover(guessLikeBooks.get(0).coverUrl, guessLikeBooks.get(0).cornerTag, guessLikeBooks.get(0).cornerTagStyle, guessLikeBooks.get(0).getBadge());
            binding.tvLikeCover2.setCover(guessLikeBooks.get(1).coverUrl, guessLikeBooks.get(1).cornerTag, guessLikeBooks.get(1).cornerTagStyle, guessLikeBooks.get(1).getBadge());
            binding.tvLikeCover3.setCover(guessLikeBooks.get(2).coverUrl, guessLikeBooks.get(2).cornerTag, guessLikeBooks.get(2).cornerTagStyle, guessLikeBooks.get(2).getBadge());
            binding.tvLikeCover4.setCover(guessLikeBooks.get(3).coverUrl, guessLikeBooks.get(3).cornerTag, guessLikeBooks.get(3).cornerTagStyle, guessLikeBooks.get(3).getBadge());
            binding.tvLikeBookname1.setText(guessLikeBooks.get(0).bookName);
            binding.tvLikeBookname2.setText(guessLikeBooks.get(1).bookName);
            binding.tvLikeBookname3.setText(guessLikeBooks.get(2).bookName);
            binding.tvLikeBookname4.setText(guessLikeBooks.get(3).bookName);
        } else {
            binding.llLike.setVisibility(View.GONE);
        }
        // Same four-slot rule as the "guess you like" row, applied to the hot-recommendation
        // covers and names.
        if (hotRecommendBooks != null && hotRecommendBooks.size() >= 4) {
            binding.llHot.setVisibility(View.VISIBLE);
            binding.tvHotCover1.setCover(hotRecommendBooks.get(0).coverUrl, hotRecommendBooks.get(0).cornerTag, hotRecommendBooks.get(0).cornerTagStyle, hotRecommendBooks.get(0).getBadge());
            binding.tvHotCover2.setCover(hotRecommendBooks.get(1).coverUrl, hotRecommendBooks.get(1).cornerTag, hotRecommendBooks.get(1).cornerTagStyle, hotRecommendBooks.get(1).getBadge());
            binding.tvHotCover3.setCover(hotRecommendBooks.get(2).coverUrl, hotRecommendBooks.get(2).cornerTag, hotRecommendBooks.get(2).cornerTagStyle, hotRecommendBooks.get(2).getBadge());
            binding.tvHotCover4.setCover(hotRecommendBooks.get(3).coverUrl, hotRecommendBooks.get(3).cornerTag, hotRecommendBooks.get(3).cornerTagStyle, hotRecommendBooks.get(3).getBadge());
            binding.tvHotBookname1.setText(hotRecommendBooks.get(0).bookName);
            binding.tvHotBookname2.setText(hotRecommendBooks.get(1).bookName);
            binding.tvHotBookname3.setText(hotRecommendBooks.get(2).bookName);
            binding.tvHotBookname4.setText(hotRecommendBooks.get(3).bookName);
        } else {
            binding.llHot.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the exit animation after the normal finish when the page was opened with the bottom-in
     * flag.
     */
    @Override
    public void finish() {
        super.finish();
        if (bottomInAndOut) {
            getActivity().overridePendingTransition(R.anim.anim_none, R.anim.push_bottom_out);
        }
    }

    /**
     * Builds one chip for the tag flow layout with the given text.
     */
    private ReadTailTagView createTagView(String text) {
        ReadTailTagView view = new ReadTailTagView(getContext());
        view.tvTag.setText(text);
        return view;
    }

    /**
     * Called once from onCreateView; handlers read fields such as publishBean, topics and the book
     * lists at click time, so they see whatever showData stored last.
     */
    private void setupClickListeners() {
        binding.switchView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Changing the update subscription requires a logged-in user; the checker's own
                // handling applies when that is not the case.
                if (!LoginChecker.checkLogin()) {
                    return;
                }

                // Unsubscribing (switch already checked) is always allowed; subscribing requires
                // system notifications to be on, otherwise the user is sent to notification
                // settings and nothing changes.
                if (binding.switchView.isChecked() || BookUpdateNotify.isNotificationEnabled()) {
                    // The switch's current state is inverted: checked means the request removes
                    // the subscription, unchecked means it adds one. The result comes back through
                    // starStatusCallback.
                    final boolean addUpdate = !binding.switchView.isChecked();
                    BookUpdateNotify.setUpdateNotify(addUpdate, bookId, starStatusCallback);
                } else {
                    PushManager.openNotificationSettings(getContext());
                }
            }
        });

        // On every star change the current score is copied into the draft and the publish screen
        // opens; fromUser is not checked here.
        binding.svPoint.setOnStarChangeListener((rating, fromUser) -> {
            if (publishBean != null) {
                publishBean.starPoint = binding.svPoint.getStarPoint();
                RouteLauncher.openBookTalkPublish(publishBean);
            }
        });

        binding.ivBack.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });

        // Tapping the rating row opens the publish screen with whatever score the stars show at
        // that moment.
        binding.llPoint.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (publishBean != null) {
                    publishBean.starPoint = binding.svPoint.getStarPoint();
                    RouteLauncher.openBookTalkPublish(publishBean);
                }
            }
        });

        // The text image and score label open the publish screen with the draft as it stands,
        // without copying a new star score.
        binding.ivText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (publishBean != null) {
                    RouteLauncher.openBookTalkPublish(publishBean);
                }
            }
        });

        binding.tvPoint.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (publishBean != null) {
                    RouteLauncher.openBookTalkPublish(publishBean);
                }
            }
        });

        // Opens the topic screen on tab index 1.
        binding.tvToWorld.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openTopicByTab(1);
            }
        });

        // Passes null as the cover so the book detail opens without a preloaded cover image.
        binding.tvBookDetail.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openBookDetail(bookId, null);
            }
        });

        // Opens the comment list for the current book with an empty second argument.
        binding.llHotDiscussTop.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openBookComment(bookId, "");
            }
        });

        binding.tvToReview.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The size check keeps currentPage inside the stored topic list, for example page
                // 2 with only two topics does nothing.
                if (topics != null && topics.size() > currentPage) {
                    RouteLauncher.openTopicDetailResult(topics.get(currentPage).topicId);
                }
            }
        });

        // Starts a post of type "discussion" linked to the talk id and name from the draft.
        binding.tvPublicPost.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override

            public void onAvoidQuickClick(View v) {
                if (publishBean != null) {
                    RouteLauncher.openChannelPublishWithTalk("discussion", publishBean.talkId, publishBean.talkName);
                }
            }
        });

        // Each of the four like and hot slots records a tracking event with the row label, the
        // tapped book id and the current book id, then opens that book's detail.
        binding.llLike1.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // size > 3 is the same four-book condition under which showData filled the slots,
                // so index 0 to 3 is in range.
                if (guessLikeBooks != null && guessLikeBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.guess_like),
                            String.valueOf(guessLikeBooks.get(0).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(guessLikeBooks.get(0).bookId, guessLikeBooks.get(0).coverUrl);
                }
            }
        });

        binding.llLike2.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (guessLikeBooks != null && guessLikeBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.guess_like),
                            String.valueOf(guessLikeBooks.get(1).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(guessLikeBooks.get(1).bookId, guessLikeBooks.get(1).coverUrl);
                }
            }
        });
        binding.llLike3.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (guessLikeBooks != null && guessLikeBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.guess_like),
                            String.valueOf(guessLikeBooks.get(2).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(guessLikeBooks.get(2).bookId, guessLikeBooks.get(2).coverUrl);
                }
            }
        });

        binding.llLike4.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (guessLikeBooks != null && guessLikeBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.guess_like),
                            String.valueOf(guessLikeBooks.get(3).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(guessLikeBooks.get(3).bookId, guessLikeBooks.get(3).coverUrl);
                }
            }
        });

        // Hot-recommendation slots follow the same pattern as the like slots, tagged with the
        // hot-recommend label.
        binding.llHot1.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (hotRecommendBooks != null && hotRecommendBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.hot_recommend),
                            String.valueOf(hotRecommendBooks.get(0).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(hotRecommendBooks.get(0).bookId, hotRecommendBooks.get(0).coverUrl);
                }
            }
        });

        binding.llHot2.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (hotRecommendBooks != null && hotRecommendBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.hot_recommend),
                            String.valueOf(hotRecommendBooks.get(1).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(hotRecommendBooks.get(1).bookId, hotRecommendBooks.get(1).coverUrl);
                }
            }
        });

        binding.llHot3.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (hotRecommendBooks != null && hotRecommendBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.hot_recommend),
                            String.valueOf(hotRecommendBooks.get(2).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(hotRecommendBooks.get(2).bookId, hotRecommendBooks.get(2).coverUrl);
                }
            }
        });

        binding.llHot4.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (hotRecommendBooks != null && hotRecommendBooks.size() > 3) {
                    StatisticsUtil.trackBookClick(ResourceUtil.getString(R.string.hot_recommend),
                            String.valueOf(hotRecommendBooks.get(3).bookId), String.valueOf(bookId));
                    RouteLauncher.openBookDetail(hotRecommendBooks.get(3).bookId, hotRecommendBooks.get(3).coverUrl);
                }
            }
        });

        // Keeps currentPage and the three indicator dots in step with the selected discussion
        // page; only selection is handled.
        binding.viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the dot update so tvToReview opens the topic now on screen.
                currentPage = position;
                // Exactly one dot gets the highlighted drawable; positions past 2 leave the dots
                // unchanged.
                switch (position) {
                    case 0:
                        binding.ivOne.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_4));
                        binding.ivTwo.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_3));
                        binding.ivThree.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_3));
                        break;
                    case 1:
                        binding.ivOne.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_3));
                        binding.ivTwo.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_4));
                        binding.ivThree.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_3));
                        break;
                    case 2:
                        binding.ivOne.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_3));
                        binding.ivTwo.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_3));
                        binding.ivThree.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_4));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Handles results of screens opened from this page; only request code 16 is acted on.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Without an Intent there is nothing to read, so the result is ignored.
        if (requestCode == 16) {
            if (data == null) {
                return;
            }
            // 处理打赏结果
            String[] array = data.getStringArrayExtra("RESULT_REWARD_AMOUNT");
            // A missing ticket extra counts as 0.
            int ticketAmount = data.getIntExtra("RESULT_TICKET_AMOUNT", 0);
            // Sums the parsed value of every string in the reward array; a null array leaves the
            // sum at 0.
            int rewardAmount = 0;
            if (array != null) {
                for (String s : array) {
                    rewardAmount += AmountParser.parse(s);
                }
            }
            // Nothing changed, so the fans view is left as is.
            if (rewardAmount == 0 && ticketAmount == 0) {
                return;
            }
            // Only adds when the fans view was bound by showData; otherwise it is hidden and has
            // no base totals.
            if (rewardInfo != null) {
                binding.ticketFansView.addAmount(rewardAmount, ticketAmount);
            }
        }
    }

    /**
     * Page name reported to the base class for this screen.
     */
    @Override
    public String getPageName() {
        return "书籍尾页";
    }

    /**
     * Back is always consumed and routed through finish(), so the bottom exit animation also plays
     * on back.
     */
    @Override
    public boolean onBackPress() {
        finish();
        return true;
    }

    /**
     * Refreshes the book card when returning to the page, but only if showData made it visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (binding.readTailBookCardView.getVisibility() == View.VISIBLE) {
            binding.readTailBookCardView.refresh();
        }
    }
}
