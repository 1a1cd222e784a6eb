package com.dralaro.reader.share.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class ShareFragment extends BaseFragment {
}
