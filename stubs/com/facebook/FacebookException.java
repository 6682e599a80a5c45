// Stand-in for Facebook's exception.
package com.facebook;

public class FacebookException extends RuntimeException {
}
