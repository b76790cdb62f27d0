package com.ixravel.xblive.entity;

/**
 * level and expireTime are strings, so parse them before comparing.
 */
public class MyGuard {
  public    String id;//编号

  public  String  avatar;//守护者头像

    public    String  guardName;//守护者昵称

    public  String  beGuardedUid;//被守护人uid

    public String beGuardedName;//被守护人昵称

    public String  level;//级别

   public String expireTime;//到期时间

    public String carId;//座驾id

    public    String description;//座驾描述
}
