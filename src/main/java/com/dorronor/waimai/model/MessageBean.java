/*
 * One message as parsed: title, content, is_read and dateline, all strings.
 */
package com.dorronor.waimai.model;

public class MessageBean {
    public String title;
    public String content;
    public String is_read;
    public String dateline;
}
