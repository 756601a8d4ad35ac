/*
 * Adds nothing to ResponseBean, so it exposes only the inherited code and description strings.
 */
package com.tortanix.responsebean;

public class GetEnclosure_Bean extends ResponseBean {
}
