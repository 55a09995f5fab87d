/*
 * User profile record. It does not extend BaseBean and declares its own message field.
 */
package com.callerix.learning.bean;

import java.io.Serializable;

/**
 * Serializable, so a whole instance can be put into an Intent or Bundle. Every field is public and
 * has no validation.
 */
public class UserBean implements Serializable{

    public String message;
    public String user_id;
    public String avatar;
    public String username;
    public String mobile;
    public String realname;
    public String sex;
    public String position;
    public String position_class;
    public String work_status;
    public String org_name;
    public String nation;
    public String idcard;
    public String zzmm;
    public String email;
    public String user_group;
    public String token;
    public int is_standard_version;
    public int user_status;
    public String about_phone;
    public String about_QQ;
    public String uuid;
    public int interest;
    public int course_property;
}
