// Stand-in for com.yauser.youtubedl's YtException (no published library): a failed extraction.
package com.yauser.youtubedl;

public class YtException extends Exception {
    public YtException(String message) {
        super(message);
    }
}
