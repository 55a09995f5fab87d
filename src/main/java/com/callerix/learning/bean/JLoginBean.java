/*
 * Response bean that wraps the logged-in user's UserBean along with the shared base fields.
 */
package com.callerix.learning.bean;

public class JLoginBean extends BaseBean {

    public UserBean user;
}
