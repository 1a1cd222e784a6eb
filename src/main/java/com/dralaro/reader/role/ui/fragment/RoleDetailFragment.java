package com.dralaro.reader.role.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class RoleDetailFragment extends BaseFragment {
}
