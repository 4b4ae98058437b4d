// Stand-in for XPopup (com.lxj.xpopup, not served by Maven Central): a popup whose layout fills the
// activity's content frame.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;
import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        if (getImplLayoutId() != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            contentView.setClickable(true);
            addView(contentView);
        }
    }
}
