/*
 * Shows a character's detail page: it reads the character, world and book ids from the fragment
 * arguments, sizes and styles the portrait area, and asks the presenter to load the details. The
 * presenter reports back through the shared listener, which swaps between the empty or loading
 * view and the scroll content and fills in the name, texts, tags and like count. The like button
 * sends the current liked flag to the presenter, and the listener flips the liked flag and count
 * when a toggle is reported, so both paths share that state.
 */
package com.dralaro.reader.world.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.FragmentRoleDetailBinding;
import com.dralaro.reader.world.ui.view.RoleDetailTagView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import presenter.RoleDetailPresenter;


import java.util.ArrayList;


import org.json.JSONObject;

import image.ImageLoadListener;
import image.ImageLoader;

import text.TextFormatter;
import tag.TagAdapter;
import app.router.ToastUtil;
import app.drawable.NumberFormatUtil;
import app.drawable.DrawableUtil;
import res.Dimens;

/*
 * 角色主页
 */
public class RoleDetailFragment extends BaseFragment<RoleDetailPresenter> {

    /**
     * Argument keys read in onCreateView; only KEY_SHOW_ID has an explicit default (false), and a
     * missing KEY_BOOK_ID yields 0 from Bundle.getInt.
     */
    public static final String KEY_ACTOR_ID = "actor_id";
    public static final String KEY_WORLD_ID = "world_id";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_SHOW_ID = "show_id";

    public String actorId;
    public String worldId;
    public int bookId;
    public boolean showFlag;

    /**
     * Set in onCreateView before any load is started, since every listener callback writes through
     * it.
     */
    public FragmentRoleDetailBinding binding;

    /**
     * Local like state, seeded from the load result and flipped by onPraiseToggled; togglePraise
     * receives liked, so the presenter sees the state before the toggle.
     */
    public boolean liked = false;
    public int likeCount = 0;

    /**
     * Single callback object passed to every loadRoleDetail and togglePraise call, including
     * retries from the empty view.
     */
    public RoleDetailPresenter.Listener listener = new RoleDetailPresenter.Listener() {
        @Override
        public void onLoadFailed(int code) {
            // Hides the content and shows the empty view, and tints the back arrow dark because
            // the blurred header is no longer behind it.
            binding.blurImageView.setVisibility(View.GONE);
            binding.scrollView.setVisibility(View.GONE);
            binding.commonEmptyView.setVisibility(View.VISIBLE);
            binding.ivBack.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_80)));
        }

        @Override
        public void onPraiseToggled() {
            // Unliking resets the animation to frame 0 instead of reversing it, cancelling any
            // like animation still running; liking plays it forward. For example, liked true with
            // count 12 becomes false with 11.
            if (liked) {
                liked = false;
                if (binding.lavZan.isAnimating()) {
                    binding.lavZan.cancelAnimation();
                }
                binding.lavZan.setFrame(0);
                likeCount -= 1;
                binding.tvZanNumber.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
            } else {
                liked = true;
                binding.lavZan.playAnimation();
                likeCount += 1;
                binding.tvZanNumber.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
            }
            binding.tvZanNumber.setText(NumberFormatUtil.formatCount(likeCount));
        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onPraiseResult(boolean isPraise) {

        }

        @Override
        public void onNetError() {
            ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
        }

        @Override
        public void onLoadSuccess(String roleIcon, String roleName, String roleCharter, String roleInfo, boolean isPraise, int praise, ArrayList<CharacterTag> roleTags, String roleEssence) {
            // The back arrow switches to the light tint here because the blurred portrait now sits
            // behind it.
            binding.blurImageView.setVisibility(View.VISIBLE);
            binding.ivBack.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_FloatWhite)));
            binding.scrollView.setVisibility(View.VISIBLE);
            binding.commonEmptyView.setVisibility(View.GONE);
            liked = isPraise;
            likeCount = praise;

            // The portrait and its blurred backdrop stay on the default drawable set in
            // onCreateView until the bitmap arrives; a failed load leaves them unchanged.
            ImageLoader.loadBitmap(roleIcon, new ImageLoadListener() {
                @Override
                public void onBitmapLoaded(String key, @NonNull Bitmap bitmap) {
                    binding.roundImageView.setImageBitmap(bitmap);
                    binding.blurImageView.setBlurBitmap(roleIcon, bitmap, true, 3, 0, 3);
                }

                @Override
                public void onLoadFailed(String key, @Nullable Drawable errorDrawable) {

                }
            });
            // An empty name keeps whatever text the view already has rather than clearing it.
            if (!TextUtils.isEmpty(roleName)) {
                binding.tvRoleName.setText(roleName);
            }

            if (TextUtils.isEmpty(roleCharter)) {
                binding.tvRoleCharter.setVisibility(View.GONE);
            } else {
                binding.tvRoleCharter.setVisibility(View.VISIBLE);
                binding.tvRoleCharter.setText(TextFormatter.format(roleCharter));
            }


            if (TextUtils.isEmpty(roleInfo)) {
                binding.llDesc.setVisibility(View.GONE);
            } else {
                binding.llDesc.setVisibility(View.VISIBLE);
                binding.tvRoleDesc.setText(roleInfo);
            }
            // Sets the Lottie frame only after the composition is loaded, since the end frame is
            // unknown before then; a liked role shows the finished state without playing the
            // animation.
            binding.lavZan.addLottieOnCompositionLoadedListener(
                    new LottieOnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            binding.lavZan.setFrame(isPraise ? (int) composition.getEndFrame() : 0);
                        }
                    });

            if (isPraise) {
                binding.tvZanNumber.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
            } else {
                binding.tvZanNumber.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
            }

            binding.tvZanNumber.setText(NumberFormatUtil.formatCount(likeCount));
            // Null and empty tag lists are treated the same and hide the flow layout.
            if (roleTags == null || roleTags.size() == 0) {
                binding.flowLayout.setVisibility(View.GONE);
            } else {
                // Clears earlier tag views so a repeated successful load does not stack old tags
                // before the new adapter adds its own.
                binding.flowLayout.removeAllViews();
                binding.flowLayout.setAdapter(new TagAdapter(roleTags) {
                    @Override
                    public View createView(int index) {
                        RoleDetailTagView itemView = new RoleDetailTagView(RoleDetailFragment.this.getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        itemView.setLayoutParams(params);
                        // Each tag view gets the presenter so it can issue its own actions, such
                        // as selecting a tag.
                        itemView.bindData(roleTags.get(index), mPresenter);
                        return itemView;
                    }
                });
            }

            if (TextUtils.isEmpty(roleEssence)) {
                binding.llInfo.setVisibility(View.GONE);
            } else {
                binding.llInfo.setVisibility(View.VISIBLE);
                binding.tvRoleInfo.setText(roleEssence);
            }
        }
    };
    public LinearLayout.LayoutParams imageLayoutParams;
    public RelativeLayout.LayoutParams backgroundLayoutParams;


    @Override
    public JSONObject getPageKeys() {
        // The character id is the only key reported with the page statistics.
        return createPageKeys("characterId", actorId);
    }

    @Override
    public String getPageName() {
        return "角色主页";
    }

    @Override
    public String getPageEventName() {
        return "show-page-character";
    }

    @Override
    public String getStatEventKey() {
        return "derive_characterShow";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read first so the retry action and the initial load see the ids.
        Bundle bundle = getArguments();
        actorId = bundle.getString(KEY_ACTOR_ID);
        worldId = bundle.getString(KEY_WORLD_ID);
        bookId = bundle.getInt(KEY_BOOK_ID);
        showFlag = bundle.getBoolean(KEY_SHOW_ID, false);

        // The empty view starts in its loading state; it changes only when a listener callback
        // arrives.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_role_detail, container, false);
        binding.blurImageView.setBlurAlpha(0.8f);
        binding.ivBack.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_80)));
        binding.commonEmptyView.showLoading();
        // Retry repeats the same load with the same ids and listener.
        binding.commonEmptyView.setRetryAction(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadRoleDetail(listener, actorId, worldId, bookId, showFlag);
            }
        });

        // Top padding equals the status bar height so content is not drawn under it.
        binding.linearLayout.setPadding(0, Dimens.statusBarHeight, 0, 0);
        // Width is the screen width minus 32dp of margin, and height keeps the 328:437 ratio with
        // integer division; for example a width of 100 gives 43700 / 328 = 133.
        int width = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_32);
        // portrait keeps a 328:437 aspect ratio
        int height = width * 437 / 328;

        // The cast assumes the portrait container sits inside a LinearLayout.
        imageLayoutParams = (LinearLayout.LayoutParams) binding.rlRoundImageView.getLayoutParams();
        imageLayoutParams.height = height;
        imageLayoutParams.width = width;
        binding.rlRoundImageView.setLayoutParams(imageLayoutParams);

        Drawable defaultImg = DrawableUtil.getDrawable(R.drawable.role_detail_bg);
        binding.roundImageView.setImageDrawable(defaultImg);
        binding.roundImageView.setCornerRadius(Dimens.cornerRadius);
        binding.blurImageView.setDefaultDrawable(defaultImg);

        // The gradient overlay spans the full width and half the portrait height, for example 133
        // / 2 = 66.
        backgroundLayoutParams = (RelativeLayout.LayoutParams) binding.viewUp.getLayoutParams();
        backgroundLayoutParams.height = height / 2;
        backgroundLayoutParams.width = width;
        int floatWhite = ResourceUtil.getColor(R.color.Gradien_ImageMas_start);
        int floatWhite90 = ResourceUtil.getColor(R.color.Gradien_ImageMas_end);
        binding.viewUp.setLayoutParams(backgroundLayoutParams);


        int[] colors = new int[]{floatWhite, floatWhite90};
        // BOTTOM_TOP draws the start color at the bottom and fades to the end color at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                colors);
        float radius = Dimens.cornerRadius;
        // GradientDrawable takes eight values, an x and y radius for each of the four corners, so
        // all corners match the portrait's corner radius.
        float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        gradientDrawable.setCornerRadii(radiusArray);
        binding.viewUp.setBackground(gradientDrawable);
        // Frame 0 shows the not-liked state until a load result sets the real frame.
        binding.lavZan.setAnimation("lottie/feed/like_white.json");
        binding.lavZan.setFrame(0);

        // Listeners are attached before the load so the like and back buttons work while loading.
        bindClickListeners();

        // The load starts last, after every view it may touch has been configured.
        mPresenter.loadRoleDetail(listener, actorId, worldId, bookId, showFlag);
        return binding.getRoot();
    }

    private void bindClickListeners() {
        binding.llZan.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The presenter receives the pre-click liked value; the UI changes only when
                // onPraiseToggled is called.
                mPresenter.togglePraise(listener, actorId, liked);
            }
        });
        binding.ivBack.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });
    }

    /**
     * Plain data holder for one tag shown in the flow layout and passed to RoleDetailTagView.
     */
    public static class CharacterTag {
        public String name;
        public String description;
        public int count;
        public String id;
        public boolean selected;

        /**
         * The argument order (id, name, description, count, selected) differs from the field
         * order, so callers must follow the parameter list.
         */
        public CharacterTag(String id, String name, String description, int count, boolean selected) {
            this.name = name;
            this.id = id;
            this.description = description;
            this.count = count;
            this.selected = selected;
        }
    }
}
