// Stand-in for the content SDK's widget handle (com.bytedance.sdk.dp.IDPWidget): the SDK can't be had.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void pause();

    void resume();
}
