package com.jaltetix.app.search;

/**
 * Presenter for the search screen, holding the current query text.
 */
public interface SearchContract$SearchPresenter {

    void setCurrentText(String currentText);

    String getCurrentText();

    void getSearchResult();
}
