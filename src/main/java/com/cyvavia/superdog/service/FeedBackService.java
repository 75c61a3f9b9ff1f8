/*
 * Contract for sending one feedback item and getting an integer result code back.
 */
package com.cyvavia.superdog.service;

import com.cyvavia.superdog.model.FeedBackModel;

public interface FeedBackService {

    public int sendFeedBackContent(FeedBackModel fb);
}
