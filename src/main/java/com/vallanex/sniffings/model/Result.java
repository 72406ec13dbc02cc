/*
 * Read-only code, data and message fields with a success test.
 */
package com.vallanex.sniffings.model;

/** The server's JSON reply. */
public class Result {
    private int code;
    private String data;
    private String message;

    public int getCode() { return code; }
    public String getData() { return data; }
    public String getMessage() { return message; }
    /**
     * Only exactly 200 is success; an unset code stays 0 and fails.
     */
    public boolean isSuccess() { return code == 200; }
}
