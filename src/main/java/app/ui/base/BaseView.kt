package app.ui.base

/** What a presenter drives: the screen (fragment or activity) implements it. */
interface BaseView
