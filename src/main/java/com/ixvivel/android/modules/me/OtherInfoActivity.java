/*
 * BaseActivity subclass whose only override returns 0 as its layout resource id.
 */
package com.ixvivel.android.modules.me;

import com.ixvivel.android.common.base.BaseActivity;

/**
 * 他的个人资料
 */
public class OtherInfoActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
