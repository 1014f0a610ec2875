/*
 * Unchecked exception whose four constructors pass a message and/or a cause straight to
 * RuntimeException, so callers need not declare it.
 */
package it.welneno.security.maggiolicaptchachecker.exceptions;

public class FriendlyCaptchaException extends RuntimeException {

    public FriendlyCaptchaException() {
    }

    public FriendlyCaptchaException(String message) {
        super(message);
    }

    public FriendlyCaptchaException(Throwable cause) {
        super(cause);
    }

    public FriendlyCaptchaException(String message, Throwable cause) {
        super(message, cause);
    }

}
