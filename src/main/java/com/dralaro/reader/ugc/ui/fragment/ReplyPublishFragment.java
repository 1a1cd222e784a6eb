package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class ReplyPublishFragment extends BaseFragment {
    public static final String KEY_URL = "KEY_URL";
}
