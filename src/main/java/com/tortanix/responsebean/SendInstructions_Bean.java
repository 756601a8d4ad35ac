/*
 * Adds a boxed Integer status to the inherited codes, so getStatus returns null when no status was
 * set.
 */
package com.tortanix.responsebean;

public class SendInstructions_Bean extends ResponseBean {
    /**
     * status : 1
     * retCode : 2
     * staCode : 3
     */

    public Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
