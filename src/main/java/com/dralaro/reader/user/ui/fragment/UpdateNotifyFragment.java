package com.dralaro.reader.user.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class UpdateNotifyFragment extends BaseFragment {
}
