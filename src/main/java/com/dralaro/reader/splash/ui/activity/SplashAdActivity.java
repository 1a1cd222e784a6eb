package com.dralaro.reader.splash.ui.activity;

import android.app.Activity;

/** Waiting for behaviour: the warm-start splash ad screen; only what PromotionHelper compiles against. */
public class SplashAdActivity extends Activity {
}
