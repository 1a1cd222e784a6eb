package com.dralaro.reader.read.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class ReadMultiPicFragment extends BaseFragment {
}
