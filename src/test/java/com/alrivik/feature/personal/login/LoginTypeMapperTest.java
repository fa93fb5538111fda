package com.alrivik.feature.personal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alrivik.business.stat.ut.AccountDefine.LoginChannel;
import com.uc.base.account.service.account.login.ThirdParyBean;

import org.junit.Test;

/** The sign-in kind as the login stats record it: its channel, the channel's code, and the empty type for none. */
public class LoginTypeMapperTest {

    @Test
    public void thirdPartyKindsMapToTheirStatChannels() {
        assertSame(LoginChannel.ALIPAY, LoginTypeMapper.toLoginType(ThirdParyBean.ZHIFUBAO));
        assertSame(LoginChannel.DINGDING, LoginTypeMapper.toLoginType(ThirdParyBean.DINGTALK));
        assertSame(LoginChannel.PHONE, LoginTypeMapper.toLoginType(ThirdParyBean.PHONE));
        assertEquals(6, LoginTypeMapper.toLoginType(ThirdParyBean.ZHIFUBAO).getCode());
        assertEquals(3, LoginTypeMapper.toLoginType(ThirdParyBean.WECHAT).getCode());
        assertEquals("alipay", LoginTypeMapper.toStatLoginType(ThirdParyBean.ZHIFUBAO));
        assertEquals("dingding", LoginTypeMapper.toStatLoginType(ThirdParyBean.DINGTALK));
        assertEquals("taobao", LoginTypeMapper.toStatLoginType(ThirdParyBean.TAOBAO));
        // no sign-in kind: no channel, and an empty type in the stats
        assertSame(LoginChannel.NONE, LoginTypeMapper.toLoginType(null));
        assertEquals(-1, LoginTypeMapper.toLoginType(null).getCode());
        assertEquals("", LoginTypeMapper.toStatLoginType(null));
    }
}
