package com.dralaro.reader.homeframe.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class ThanksFragment extends BaseFragment {
}
