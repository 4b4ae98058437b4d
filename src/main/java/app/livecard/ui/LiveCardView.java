/*
 * Screen contract for the presenter: a context plus the card-load result callback.
 */
package app.livecard.ui;

import android.content.Context;

import app.base.BaseView;

import java.util.List;

public interface LiveCardView extends BaseView {
    @Override
    Context getContext();

    void onCardsLoaded(boolean success, List cards);
}
