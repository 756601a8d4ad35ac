package com.tortanix.responsebean;

/**
 * One fence of the "electronicFenceInfo" of a getEnclosure reply. Nothing in the app reads its fields.
 */
public class ElectronicFenceInfoBean {
}
