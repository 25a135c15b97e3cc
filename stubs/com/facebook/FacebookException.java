// Stand-in for the Facebook SDK's FacebookException, which no registry serves: the error a
// sign-in callback can be given.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
