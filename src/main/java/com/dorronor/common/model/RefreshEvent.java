package com.dorronor.common.model;

/** EventBus event carrying a message such as "weixin_pay_success". */
public class RefreshEvent {
    private String mMsg;

    public RefreshEvent(String msg) {
        this.mMsg = msg;
    }

    /**
     * Returns the message exactly as given to the constructor, which may be null.
     */
    public String getmMsg() {
        return mMsg;
    }
}
