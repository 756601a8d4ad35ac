package com.tortanix.responsebean;

/**
 * Element "userRelevanceTrackInfo" of a getCarLocation reply. Nothing in the app reads its fields.
 */
public class GetCarLocation_Bean {
}
