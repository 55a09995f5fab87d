/*
 * Response bean that adds version-check fields to the shared base fields.
 */
package com.callerix.learning.bean;

public class BlendBean extends BaseBean {

    public int version_status;
    public String update_url;
    public String datetime;


    @Override
    public String toString() {
        // Lists all seven fields, inherited ones included. String values are wrapped in single
        // quotes and numbers are not.
        return "BlendBean{" +
                "message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", status=" + status +
                ", version_status=" + version_status +
                ", completed_count=" + completed_count +
                ", update_url='" + update_url + '\'' +
                ", datetime='" + datetime + '\'' +
                '}';
    }
}
