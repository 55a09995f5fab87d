/*
 * Response fields shared by every bean class that extends it.
 */
package com.callerix.learning.bean;

public class BaseBean {

    public String message;
    public String timestamp;
    public int status;
    public int completed_count;
}
