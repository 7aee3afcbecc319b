package com.jalrarix.core.action;

/** Switches the main screen to a tab. */
public interface TabChanger {
    void changeTab(int tabIndex);
}
