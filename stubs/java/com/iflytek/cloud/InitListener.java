// Stand-in for the iFlytek MSC SDK's InitListener: told the result code of creating a speech object (0 = success).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
