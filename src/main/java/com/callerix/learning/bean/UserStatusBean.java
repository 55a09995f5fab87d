/*
 * Response bean that adds theme, year and two int status values to the base fields.
 */
package com.callerix.learning.bean;

public class UserStatusBean extends BaseBean {

    public String theme;
    public String year;
    public int user_status;
    public int sync_fail;
}
