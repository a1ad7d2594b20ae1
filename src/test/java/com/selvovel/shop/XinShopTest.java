/*
 * Calls the API client's login directly, with no screen, against ShopTest's server. It checks that
 * the right password gives a token and the nickname, and that a wrong one is refused with the
 * server's message.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.LoginReq;
import com.work.api.open.model.LoginResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class XinShopTest extends ShopTest {

    private LoginResp login(String mobile, String password) throws Exception {
        LoginReq req = new LoginReq();
        req.setLoginMobile(mobile);
        req.setLoginPwd(password);
        // The callback may run on another thread, so its answer is kept in an AtomicReference that
        // await polls. The cast assumes that login always answers with a LoginResp.
        AtomicReference<ResponseWork> answer = new AtomicReference<>();
        XinShop.getSession().login(req, (request, response) -> answer.set(response));
        await(() -> answer.get() != null);
        return (LoginResp) answer.get();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        LoginResp right = login("13800000001", "123456");
        assertTrue(right.isSuccess());
        assertEquals("小鑫", right.getData().getNickname());
        assertNotNull(right.getData().getToken());

        LoginResp wrong = login("13800000001", "654321");
        assertFalse(wrong.isSuccess());
        assertEquals("手机号或密码错误", wrong.getMessage());
    }
}
