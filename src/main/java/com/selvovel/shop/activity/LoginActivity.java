/*
 * Shows a password login form in one container and, on back press, swaps an SMS login form back to
 * the password form instead of leaving.
 */
package com.selvovel.shop.activity;

import com.selvovel.shop.R;
import com.selvovel.shop.fragment.LoginPwdFragment;
import com.selvovel.shop.fragment.LoginSmsFragment;

public class LoginActivity extends BaseActivity {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginPwdFragment()).commitNow();
    }

    @Override
    public void onBackPressed() {
        // Only the first attached fragment is checked, since the container holds one form at a
        // time.
        if (getSupportFragmentManager().getFragments().get(0) instanceof LoginSmsFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new LoginPwdFragment()).commitNow();
        } else {
            super.onBackPressed();
        }
    }
}
