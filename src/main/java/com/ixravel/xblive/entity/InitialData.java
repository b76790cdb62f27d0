/*
 * Holds startup values as public fields: a login-needed flag, uid, session id, a group of resource
 * URL strings, special-gift animation info, wealth-level config, gold and silver horn counts, and
 * the gift button configs.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class InitialData {

    public int isNeedLogin;
    public String uid;


    public String appBigGiftUrl;
    public String appCarUrl;
    public String appGiftConfigUrl;
    public String appGiftUrl;
    public String appGoodsUrl;
    public String appItemUrl;
    public String appOtherUrl;
    public String appRightsConfigUrl;
    public String appSmallCarUrl;
    public String appSmallItemUrl;
    public String carEffectsUrl;
    public String sessionId;

    public AnimationResourceInfo specialGift;
    public RicherConfig richerConfig;
    public int goldHorn;
    public int silverHorn;
    public List<GiftConfig> giftConfigs;

}
