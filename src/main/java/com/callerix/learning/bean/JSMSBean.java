/*
 * Response bean that adds one sms string to the shared base fields.
 */
package com.callerix.learning.bean;

public class JSMSBean extends BaseBean {

    public String sms;
}
