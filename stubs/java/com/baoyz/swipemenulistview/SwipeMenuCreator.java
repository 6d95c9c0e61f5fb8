/*
 * The project's small stand-in for com.baoyz:swipemenulistview (package
 * com.baoyz.swipemenulistview), which Maven Central does not serve. Only what the app calls,
 * written from its call sites.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row. Called each time a row starts to swipe open; a menu left empty means
 * the row does not swipe.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
