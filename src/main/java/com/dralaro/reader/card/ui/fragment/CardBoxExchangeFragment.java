package com.dralaro.reader.card.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/** Waiting for behaviour: only what RouteLauncher compiles against. */
public class CardBoxExchangeFragment extends BaseFragment {
}
