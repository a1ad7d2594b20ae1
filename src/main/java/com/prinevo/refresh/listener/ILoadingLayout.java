/*
 * Contract for a refresh header or load-more footer that shows one State and an optional
 * last-updated label.
 */
package com.prinevo.refresh.listener;

/**
 * 刷新头部/加载底部布局的接口
 */
public interface ILoadingLayout {

    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        NO_MORE_DATA,
    }

    void setState(State state);

    State getState();

    void setLastUpdatedLabel(CharSequence label);
}
