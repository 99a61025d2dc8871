/*
 * Generic view contract through which a view receives its presenter of type T.
 */
package com.jaltetix.app;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
