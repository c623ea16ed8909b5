/*
 * ActionbarUser variant that uses the view_user_cell layout. initViews sets layoutRes before
 * calling super, which inflates that layout and looks up the same child views.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.trackview.findphone.R;

import com.miladex.main.view.ActionbarUser;

public class UserInfoCell extends ActionbarUser {
    public UserInfoCell(Context context) {
        this(context, null);
    }

    public UserInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        layoutRes = R.layout.view_user_cell;
        super.initViews();
    }

}
