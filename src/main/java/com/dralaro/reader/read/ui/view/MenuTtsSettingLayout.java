/*
 * Bottom panel that drives text-to-speech playback. bind stores the presenter settings, chapter
 * source, TtsController and close listener, builds the views once, syncs their state from the
 * controller, then slides the panel up. Taps on its buttons go through one click listener to the
 * controller, and speed drags are delayed before being pushed to it. Two full-size selection
 * layers, one for voice and one for timed stop, sit above the panel and stay hidden until their
 * rows are tapped. hide closes any open layer and slides the panel down, then sets it GONE and
 * notifies the close listener.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.widget.ProgressView;
import com.dralaro.reader.read.ui.widget.ReadSkinThemeFrameLayout;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import engine.ReadContext;

import app.drawable.DrawableUtil;

import reader.overlay.ReadSettings;
import reader.overlay.ReadEngineHelper;
import reader.overlay.AnimInterpolators;

import app.chapter.ReadStyle;

import presenter.ReadingPresenter;

import tts.TtsController;

import res.Dimens;

public class MenuTtsSettingLayout extends ThemeFrameLayout {

    public ReadSkinThemeFrameLayout menuLayout;
    public ThemeSettings readSettings;

    /**
     * Source of the chapter index sent with click reports; read through readChapterIndex, which
     * falls back to 0 when it is unset.
     */
    public ReadContext chapterSource;
    // 语音播放相关
    public TtsController ttsController;
    public TextView voiceText;
    public TextView timingText;
    public ImageView preChapterIcon;
    public ImageView nextChapterIcon;
    public ImageView playPauseIcon;
    public ProgressView speedBar;
    /**
     * Last speed chosen on the bar, waiting for speedUpdater to apply it to the controller.
     */
    public float speed;
    /**
     * Playback state captured when a speed drag starts, then passed to setSpeed together with
     * speed.
     */
    public boolean playing;
    // 子界面
    public MenuTtsVoiceLayout voiceLayout;
    public MenuTtsTimingLayout timingLayout;
    public OnCloseListener closeListener;
    /**
     * Current slide animation, kept so the next show or hide can cancel it.
     */
    private ObjectAnimator panelAnim;
    /**
     * True while a slide-out runs. It blocks a second hide and is cleared when the slide-out ends
     * or a slide-in replaces it.
     */
    private boolean hiding;

    public MenuTtsSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public MenuTtsSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuTtsSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MenuTtsSettingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Called from bind, because it needs ttsController and readSettings. The non-null menuLayout
     * guard makes later bind calls reuse the views built the first time.
     */
    private void initViews() {
        if (menuLayout != null) {
            return;
        }
        // A click on the root itself means a tap outside the panel. menuLayout is made clickable
        // below, so taps on the panel are consumed there and do not reach this listener.
        setOnClickListener(clickListener);
        // 底层
        inflate(getContext(), R.layout.read_menu_tts_setting, this);
        menuLayout =  findViewById(R.id.tts_menu_layout);
        menuLayout.setClickable(true);
        menuLayout.setReadSettings(readSettings);
        // 语音选择界面
        voiceLayout = new MenuTtsVoiceLayout(getContext());
        voiceLayout.bind(menuLayout, ttsController, readSettings);
        voiceLayout.setVisibility(GONE);
        // Added after the inflated panel, so each layer fills the whole view and is drawn over the
        // panel.
        addView(voiceLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 定时关闭界面
        timingLayout = new MenuTtsTimingLayout(getContext());
        timingLayout.bind(menuLayout, ttsController, readSettings);
        timingLayout.setVisibility(GONE);
        addView(timingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 语速控制
        speedBar = findViewById(R.id.tts_speed_bar);
        // Bar positions 1 to 7 map to speeds 0.5x to 2.0x in steps of 0.25. The start position
        // comes from the controller's current speed.
        speedBar.setup(1, 7, speedToIndex(ttsController.getSpeed()), new ProgressView.ProgressListener() {
            @Override
            public void onStopTrackingTouch(int current) {
                // On release the pending delayed update is dropped and the last speed is applied
                // at once.
                speedBar.removeCallbacks(speedUpdater);
                speedUpdater.run();
            }

            @Override
            public void onProgressChanged(int current, boolean fromUser) {
                float newSpeed = indexToSpeed(current);
                // The label uses float text, so position 3 shows "1.0X" and position 4 shows
                // "1.25X".
                speedBar.setProgressText(newSpeed + "X");
                speed = newSpeed;
                speedBar.removeCallbacks(speedUpdater);
                // Each change restarts a 200 ms delay. A quick drag from 3 to 6 therefore sends
                // only the final 1.75 to the controller, not each step.
                speedBar.postDelayed(speedUpdater, 200);
            }

            @Override
            public void onStartTrackingTouch(int current) {
                playing = ttsController.isPlaying();
            }
        });
        // 定时关闭
        ViewGroup layout = findViewById(R.id.tts_timing_layout);
        timingText = layout.findViewById(R.id.tts_timing);
        layout.setOnClickListener(clickListener);
        // 上一章
        layout = findViewById(R.id.tts_pre_chapter_layout);
        preChapterIcon = layout.findViewById(R.id.tts_pre_chapter_icon);
        layout.setOnClickListener(clickListener);
        // 下一章
        layout = findViewById(R.id.tts_next_chapter_layout);
        nextChapterIcon = layout.findViewById(R.id.tts_next_chapter_icon);
        layout.setOnClickListener(clickListener);
        // 播放/暂停
        layout = findViewById(R.id.tts_play_pause_layout);
        playPauseIcon = layout.findViewById(R.id.tts_play_pause);
        layout.setOnClickListener(clickListener);
        // 音色
        layout = findViewById(R.id.tts_voice_layout);
        voiceText = layout.findViewById(R.id.tts_voice);
        updateVoiceText();
        layout.setOnClickListener(clickListener);
        // 关闭
        findViewById(R.id.tts_exit).setOnClickListener(clickListener);
    }

    /**
     * Exact float comparison works here because each listed speed is a multiple of 0.25 and so
     * exact in binary. Any other value, such as 0.6 or 3.0, falls through to position 7.
     */
    private int speedToIndex(float v) {
        // 0.5',0.75',1.0',1.25',1.5',1.75',2.0'
        if (v == 0.5) {
            return 1;
        } else if (v == 0.75) {
            return 2;
        } else if (v == 1) {
            return 3;
        } else if (v == 1.25) {
            return 4;
        } else if (v == 1.5) {
            return 5;
        } else if (v == 1.75) {
            return 6;
        } else {
            return 7;
        }
    }


    /**
     * Inverse of speedToIndex. Any index outside 1 to 6, including 0 or 8, yields 2.0.
     */
    private float indexToSpeed(int index) {
        // 0.5',0.75',1.0',1.25',1.5',1.75',2.0'
        if (index == 1) {
            return 0.5f;
        } else if (index == 2) {
            return 0.75f;
        } else if (index == 3) {
            return 1f;
        } else if (index == 4) {
            return 1.25f;
        } else if (index == 5) {
            return 1.5f;
        } else if (index == 6) {
            return 1.75f;
        } else {
            return 2f;
        }
    }

    /**
     * A custom reading style supplies both colours. Otherwise the track uses the light card
     * background, and the progress colour follows the default or green background, with brown
     * covering every other case.
     */
    private void updateSpeedBarColors() {
        int bgColor;
        int progressColor;
        if (readSettings != null && readSettings.isCustomStyle()) {
            ReadStyle style = readSettings.style;
            progressColor = style.progressColor;
            bgColor = style.bgColor;
        } else {
            bgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
            progressColor = ReadSettings.isDefaultBg()
                    ? ResourceUtil.getColor(R.color.Reading_Bg_DefaultProgressBar)
                    : ReadSettings.isGreenBg()
                            ? ResourceUtil.getColor(R.color.Reading_Bg_GreenProgressBar)
                            : ResourceUtil.getColor(R.color.Reading_Bg_BrownProgressBar);
        }

        speedBar.setColors(progressColor, bgColor);
    }

    /**
     * Pushes the stored speed and drag-start playing state to the controller. It is posted with a
     * delay from the bar listener and does nothing while no controller is bound.
     */
    public final Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            if (ttsController != null) {
                ttsController.setSpeed(speed, playing);
            }
        }
    };


    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            // The root is registered with this listener in initViews, so a click whose view is
            // this layout is a tap on the area around the panel.
            if (v == MenuTtsSettingLayout.this) {
                // 点击外部背景
                hide();
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.tts_timing_layout) {
                timingLayout.showLayer();
            } else if (viewId == R.id.tts_pre_chapter_layout) {
                // 上一章
                ttsController.preChapter();
                ReadEngineHelper.reportFunctionClick(readChapterIndex(), "TTS-上一章");
            } else if (viewId == R.id.tts_next_chapter_layout) {
                // 下一章
                ttsController.nextChapter();
                ReadEngineHelper.reportFunctionClick(readChapterIndex(), "TTS-下一章");
            } else if (viewId == R.id.tts_play_pause_layout) {
                // 播放/暂停
                boolean play = !ttsController.isPlaying();
                updatePlayPauseIcon(play);
                if (play) {
                    ttsController.play();
                } else {
                    ttsController.pause();
                }
            } else if (viewId == R.id.tts_voice_layout) {
                voiceLayout.showLayer();
            } else if (viewId == R.id.tts_exit) {
                // 退出语音朗读
                ttsController.exit(true);
                hide();
                ReadEngineHelper.reportFunctionClick(readChapterIndex(), "TTS-退出语音朗读");
            }
        }
    };

    /**
     * Chapter index for click reports, or 0 when no chapter source was bound.
     */
    private int readChapterIndex() {
        return chapterSource == null ? 0 : chapterSource.getChapterIndex();
    }

    /**
     * Slides menuLayout vertically over 200 ms. Showing moves it from one panel height below its
     * place up to 0; hiding does the reverse.
     */
    private void animatePanel(boolean show) {
        if (show) {
            // The view must be visible before the slide-in starts, or the animation would run on a
            // hidden view.
            setVisibility(VISIBLE);
        }
        if (panelAnim != null) {
            // Android calls onAnimationEnd after onAnimationCancel. The cancelled flag in the old
            // listener therefore stops an interrupted slide-out from setting the view GONE or
            // calling onClose.
            panelAnim.cancel();
        }
        hiding = !show;

        int animHeight = menuLayout.getHeight();
        // Before the first layout pass the height is still 0, which would give no movement, so the
        // dp_200 dimension is used as the slide distance instead.
        if (animHeight == 0) {
            animHeight = ResourceUtil.getDimen(R.dimen.dp_200);
        }

        ObjectAnimator anim = ObjectAnimator.ofFloat(menuLayout, "translationY", show ? animHeight : 0, show ? 0 : animHeight);
        anim.setDuration(200L);
        anim.setInterpolator(AnimInterpolators.MENU_SLIDE);
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a slide-out that ran to its end hides the view and notifies the listener; a
                // slide-in ends with nothing to do.
                if (!show && !cancelled) {
                    hiding = false;
                    setVisibility(GONE);
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            }
        });
        panelAnim = anim;
        anim.start();
    }

    /**
     * Updates only the chapter buttons, and only while the panel is visible.
     */
    public void refresh() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        updateChapterButtons();
    }

    /**
     * Fields are set before initViews because it reads ttsController and readSettings. The updates
     * after it need the views it finds, so this order must hold.
     */
    public void bind(@NonNull ReadingPresenter bookInfo, @NonNull ReadContext source, @NonNull TtsController content, OnCloseListener listener) {
        readSettings = bookInfo.readSettings;
        chapterSource = source;
        ttsController = content;
        closeListener = listener;
        initViews();
        // 语速控制
        updateSpeedBarColors();
        // 定时关闭
        updateTimingText();
        // 播放/暂停
        updatePlayPauseIcon(ttsController.isPlaying());
        // 按钮状态
        updateChapterButtons();
        menuLayout.applyTheme(ReadSettings.isNightMode());
        // 夜间由theme控制，其他则颜色随主题走
        if (!ReadSettings.isNightMode() && bookInfo.readSettings.isCustomStyle()) {
            findViewById(R.id.tts_exit).setBackground(DrawableUtil.createRoundDrawable(bookInfo.readSettings.style.bgColor, Dimens.CORNER_RADIUS));
        }
        // Always ends by sliding the panel in, even when it is already visible.
        animatePanel(true);
    }

    private void updateChapterButtons() {
        // Previous is disabled on the first chapter and next on the last. Only the icons change
        // state; their clickable layouts keep their listeners.
        preChapterIcon.setEnabled(!ttsController.isFirstChapter());
        nextChapterIcon.setEnabled(!ttsController.isLastChapter());
    }

    public void updatePlayPauseIcon(boolean start) {
        // Shows the pause icon while speech plays and the play icon while it does not.
        playPauseIcon.setImageResource(start ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
    }

    public void updateTimingText() {
        timingText.setText(ttsController.getTimingText());
    }

    public void updateVoiceText() {
        voiceText.setText(ttsController.getVoiceName());
    }

    @Override
    public boolean applyTheme(boolean isConfigChange) {
        return super.applyTheme(isConfigChange);
    }

    /**
     * Returns early while already gone or sliding out, so repeated taps do not restart the slide.
     * Open layers are closed before the panel moves.
     */
    public void hide() {
        if (getVisibility() == GONE || hiding) {
            return;
        }
        timingLayout.hideLayer();
        voiceLayout.hideLayer();
        animatePanel(false);
    }

    /**
     * Closes at most one open layer per call, checking voice first. Returns true when it closed
     * one and false when none was open.
     */
    public boolean hideSubLayer() {
        if (voiceLayout != null && voiceLayout.getVisibility() == VISIBLE) {
            voiceLayout.hideLayer();
            return true;
        }
        if (timingLayout != null && timingLayout.getVisibility() == VISIBLE) {
            timingLayout.hideLayer();
            return true;
        }
        return false;
    }

    /**
     * Called once a slide-out finishes without being cancelled, after the panel has been set GONE.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
