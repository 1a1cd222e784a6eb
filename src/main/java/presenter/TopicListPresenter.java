package presenter;

import com.dralaro.framework.mvp.IView;

import base.BasePresenter;

/**
 * Presenter of a page listing topics as cards (AuthorTopicViewHolder pads its rows and draws
 * dividers for such pages).
 */
public class TopicListPresenter<V extends IView> extends BasePresenter<V> {
}
